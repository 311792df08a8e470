/*
 * Shows the "more" menu as one ListView whose rows are the MoreFragmentRow constants in
 * declaration order. Rows with a click listener are drawn as tappable items with an icon and a
 * title. Rows without one are section headings and are disabled. A tap is dispatched by indexing
 * the enum with the clicked position, so adapter order and enum order must stay the same. Each
 * row's action reaches MainActivity by casting the list's context.
 */
package net.calrovex.android.views.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.inquiry.InquiryActivity;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.views.qrcode.QRCodeFragment;
import net.calrovex.android.views.settings.AccountFragment;
import net.calrovex.android.views.sns_settings.SnsSettingsListFragment;
import net.calrovex.android.views.web.GZWebViewFragment;

public class MoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() returns the inflated layout.
        ListView listView = (ListView) getView().findViewById(R.id.listView);
        listView.setAdapter(new MoreFragmentAdapter(getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the enum index; disabled heading rows never reach
                // here, because isEnabled returns false for them.
                MoreFragmentRow row = MoreFragmentRow.values()[position];
                row.onItemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    static class MoreFragmentAdapter extends ArrayAdapter<MoreFragmentRow> {

        public MoreFragmentAdapter(Context context) {
            // The layout resource 0 is never used, since getView below inflates its own layouts.
            super(context, 0);

            // Adds the constants in declaration order, the order the click handler relies on.
            for (MoreFragmentRow row : MoreFragmentRow.values()) {
                add(row);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MoreFragmentRow row = getItem(position);

            // A null listener marks a section heading, as for SETTINGS and HELP.
            return row.onItemClickListener != null
                    ? getView(row, convertView, parent)
                    : getViewSectionTitle(row, convertView, parent);
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).onItemClickListener != null;
        }

        private View getView(MoreFragmentRow row, View convertView, ViewGroup parent) {
            // A recycled view is reused only if its tag is the same row; otherwise a fresh layout
            // is inflated, so item and heading layouts are never swapped.
            if ((convertView == null) || (!convertView.getTag().equals(row))) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_more_fragment_item, parent, false);
                convertView.setTag(row);
            }

            GZSmartImageView gzSmartImageView
                    = (GZSmartImageView) convertView.findViewById(R.id.imageView);
            // Each row decides its own icon; PROFILE overrides this to show the user's icon as a
            // circle.
            row.configureImageView(gzSmartImageView);

            ((TextView) convertView.findViewById(R.id.titleTextView)).setText(row.getTitle(getContext()));

            return convertView;
        }

        private View getViewSectionTitle(MoreFragmentRow row, View convertView, ViewGroup parent) {
            if ((convertView == null) || (!convertView.getTag().equals(row))) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_more_fragment_section_title, parent, false);
                convertView.setTag(row);
            }

            ((TextView) convertView.findViewById(R.id.titleTextView)).setText(row.getTitle(getContext()));

            return convertView;
        }

    }

    /**
     * Each constant is one menu row: an icon resource, a title resource and a click action.
     * Declaration order is both the on-screen order and the index used for dispatch.
     */
    enum MoreFragmentRow {
        /**
         * PROFILE passes 0 as its title id and overrides getTitle to show the stored nickname
         * instead. It also overrides configureImageView to load the icon URL, with the default
         * thumbnail as fallback.
         */
        PROFILE(R.drawable.default_profile_thumbnail, 0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Long memberId = GZPreferenceManager.sharedManager().getMemberId();
                getMainActivity(parent).pushContent(ProfileTopFragment.newInstance(memberId));
            }
        }) {
            @Override
            protected void configureImageView(GZSmartImageView gzSmartImageView) {
                gzSmartImageView.setDrawCircle(true);
                gzSmartImageView.setImageUrl(GZPreferenceManager.sharedManager().getIconUrl()
                        , R.drawable.default_profile_thumbnail);
            }

            @Override
            protected String getTitle(Context context) {
                return GZPreferenceManager.sharedManager().getNickName();
            }

        },
        /**
         * No listener, so this row is rendered as a heading and disabled.
         */
        SETTINGS(R.string.more_settings),
        ACCOUNT(R.string.more_account, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                getMainActivity(parent).pushContent(new AccountFragment());
            }
        }),
        SNS(R.string.more_sns, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                getMainActivity(parent).pushContent(new SnsSettingsListFragment());
            }
        }),
        QRCODE(R.string.more_qrcode, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                getMainActivity(parent).pushContent(new QRCodeFragment());
            }
        }),
        HELP(R.string.more_help),
        GUIDE(R.string.more_guide, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Unlike FAQ, the guide goes through handleRequestUrl with a full URL built from
                // config_server_web.
                getMainActivity(parent).handleRequestUrl(
                        getMainActivity(parent).getString(R.string.config_server_web)
                        + "others/guide/?noframe=true");
            }
        }),
        FAQ(R.string.more_faq, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                getMainActivity(parent).pushContent(GZWebViewFragment.newInstance("others/qa/?noframe=true"));
            }
        }),
        CONTACT(R.string.more_contact, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent(getMainActivity(parent), InquiryActivity.class);
                getMainActivity(parent).startActivity(intent);
            }
        }),
        APP_INFO(R.string.more_app_info, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                getMainActivity(parent).pushContent(new AppInfoFragment());
            }
        });

        /**
         * 0 means no icon; configureImageView then hides the image view.
         */
        public final int drawableResId;
        public final int titleResId;
        public final AdapterView.OnItemClickListener onItemClickListener;

        /**
         * Constructor for heading rows: no icon and no listener.
         */
        MoreFragmentRow(int titleResId) {
            this(0, titleResId, null);
        }

        MoreFragmentRow(int titleResId, AdapterView.OnItemClickListener onItemClickListener) {
            this(0, titleResId, onItemClickListener);
        }

        MoreFragmentRow(int drawableResId, int titleResId, AdapterView.OnItemClickListener onItemClickListener) {
            this.drawableResId = drawableResId;
            this.titleResId = titleResId;
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Casts the list's context, which throws ClassCastException if the list is not hosted in a
         * MainActivity.
         */
        protected static MainActivity getMainActivity(AdapterView<?> parent) {
            return (MainActivity) parent.getContext();
        }

        protected void configureImageView(GZSmartImageView gzSmartImageView) {
            gzSmartImageView.setDrawCircle(false);
            gzSmartImageView.setImageResource(drawableResId);
            gzSmartImageView.setVisibility(drawableResId != 0 ? View.VISIBLE : View.GONE);
        }

        protected String getTitle(Context context) {
            // Ids not above 0 give null, as PROFILE's 0 would if getTitle were not overridden.
            return titleResId > 0 ? context.getString(titleResId) : null;
        }

    }

}
