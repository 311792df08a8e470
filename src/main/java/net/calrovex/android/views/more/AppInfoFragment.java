/*
 * Builds the app information screen from two titled list sections inflated into one layout. The
 * first shows the version, an item count fetched through CardSetCountLogic, and links to
 * corporate, terms and privacy pages; the second offers share, review and two social links.
 * onCreateView sets up both sections before the first fetch, because the fetch callback re-renders
 * the info section through appInfoSection. Pull-to-refresh reruns the same fetch, and either
 * outcome stops the refresh indicator. Each list is sized to its full content height, so the
 * surrounding scroll view does the scrolling.
 */
package net.calrovex.android.views.more;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.others.CardSetCountLogic;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.more.adapter.ApplicationInfoAdapter;
import net.calrovex.android.views.web.GZWebViewFragment;

import org.json.JSONObject;

/**
 * AppInfoFragment アプリ情報
 */
public class AppInfoFragment extends Fragment {
    /**
     * Null until a fetch succeeds with a bean, and shown as an empty string until then; a later
     * failed fetch keeps the previous value.
     */
    Long itemCount;

    private View appInfoSection;
    private View appLinkSection;
    /**
     * Kept as a field so both fetch callbacks can call onRefreshComplete on it.
     */
    PullToRefreshScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                fetchItemCount();
            }
        });

        // Both sections must exist before fetchItemCount, since its success callback calls
        // updateAppInfoSection, which reads appInfoSection.
        setupAppInfoSection(inflater, view);
        setupAppLinkSection(inflater, view);

        fetchItemCount();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
    }

    /**
     * Rebuilds the whole info list from scratch on each call, so it can be rerun after every
     * fetch.
     */
    final void updateAppInfoSection() {
        String versionName = getVersionName();

        String itemCountString = itemCount == null
                ? "" : itemCount.toString();

        ListView listView = (ListView) appInfoSection.findViewById(R.id.listView);
        // Row order here fixes the positions the click listener in setupAppInfoSection switches
        // on: 2 corporate, 3 terms, 4 privacy.
        ArrayList<Map<String, Object>> data = new ArrayList<>();
        data.add(ApplicationInfoAdapter.createDataMap(getString(R.string.more_app_info_info_version_name), versionName, false));
        data.add(ApplicationInfoAdapter.createDataMap(getString(R.string.more_app_info_item_num), itemCountString, false));
        data.add(ApplicationInfoAdapter.createDataMap(getString(R.string.more_app_info_corporate_info), "Example Corp.", true));
        data.add(ApplicationInfoAdapter.createDataMap(getString(R.string.more_app_info_terms), "", true));
        data.add(ApplicationInfoAdapter.createDataMap(getString(R.string.more_app_info_privacy), "", true));

        listView.setAdapter(new ApplicationInfoAdapter(getActivity(), 0, data));

        // Measures only the first row, with no size constraints, and assumes every row has that
        // height.
        View itemView = listView.getAdapter().getView(0, null, listView);
        itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Row height plus divider, times the row count: e.g. 48px + 1px with 5 rows gives 245px,
        // so the list shows every row inside the outer scroll view without scrolling itself.
        int itemHeight = itemView.getMeasuredHeight() + listView.getDividerHeight();
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight * listView.getCount());
        listView.setLayoutParams(params);
    }

    private void updateAppLinkSection() {
        ListView listView = (ListView) appLinkSection.findViewById(R.id.listView);
        listView.setAdapter(
                newListAdapter(
                        getActivity()
                        , getString(R.string.more_app_info_app_share), ""
                        , getString(R.string.more_app_info_app_review), ""
                        , getString(R.string.more_app_info_facebook), ""
                        , getString(R.string.more_app_info_twitter), ""
                )
        );

        // Same full-height sizing as updateAppInfoSection, here applied to the four link rows.
        View itemView = listView.getAdapter().getView(0, null, listView);
        itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int itemHeight = itemView.getMeasuredHeight() + listView.getDividerHeight();
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight * listView.getCount());
        listView.setLayoutParams(params);
    }

    private void setupAppInfoSection(LayoutInflater inflater, View fragmentView) {
        appInfoSection = setupSection(inflater, fragmentView, getString(R.string.more_app_info_app_info), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GZBaseActivity baseActivity = ((GZBaseActivity) getActivity());
                // Positions follow the row order built in updateAppInfoSection; 0 and 1 (version
                // and count) fall through with no action.
                switch (position) {
                    case 2: {
                        openCorporateInfo();
                        break;
                    }
                    case 3: {
                        baseActivity.pushContent(GZWebViewFragment.newInstance("others/terms/?noframe=true"));
                        break;
                    }
                    case 4: {
                        baseActivity.pushContent(GZWebViewFragment.newInstance("others/privacy/?noframe=true"));
                        break;
                    }
                }
            }

        });
        // The first render happens here with itemCount still null, so the count row starts blank.
        updateAppInfoSection();
    }

    private void setupAppLinkSection(LayoutInflater inflater, View fragmentView) {
        appLinkSection = setupSection(inflater, fragmentView, getString(R.string.more_app_info_app_link), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the argument pairs in updateAppLinkSection: share, review, then
                // the two social links.
                if (position == 0) {
                    String shareUrl = getString(R.string.config_server_web);
                    String nickName = GZPreferenceManager.sharedManager().getNickName();
                    // With no nickname the share text is left empty instead of formatting a blank
                    // name.
                    String shareText = TextUtils.isEmpty(nickName)
                            ? "" : getString(R.string.profile_top_share_text_format, nickName);
                    String shareTitle = getString(R.string.webview_share);

                    GZShareManager.startShareActivity(getActivity(), shareUrl, shareText, shareTitle);
                } else if (position == 1) {
                    openReviewUrl();
                } else if (position == 2) {
                    openFacebook();
                } else if (position == 3) {
                    openTwitter();
                }
            }

        });
        updateAppLinkSection();
    }

    /**
     * Inflates one header-plus-list block, wires its click listener and appends it to
     * fragmentSectionLayout. The caller keeps the returned view to find its list later, and
     * sections appear in the order this is called.
     */
    private View setupSection(LayoutInflater inflater, View fragmentView, String headerTitle, AdapterView.OnItemClickListener itemClickListener) {
        // Inflated with a null parent because it is added to fragmentSectionLayout by hand below.
        View v = inflater.inflate(R.layout.fragment_app_info_section, null);

        ((TextView) v.findViewById(R.id.headerTextView)).setText(headerTitle);
        ((ListView) v.findViewById(R.id.listView)).setOnItemClickListener(itemClickListener);
        ((ViewGroup) fragmentView.findViewById(R.id.fragmentSectionLayout)).addView(v);

        return v;
    }

    /**
     * Groups the varargs into consecutive pairs, the first becoming text1 and the second text2 of
     * simple_list_item_2; e.g. 8 arguments give 4 rows. An odd count throws
     * IllegalArgumentException before anything is built.
     */
    private ListAdapter newListAdapter(Context context, CharSequence... datas) {
        if (datas.length % 2 != 0) {
            throw new IllegalArgumentException("datasは text1, text2, text1, text2, ... という形式なので、必ず2の倍数になります");
        }

        String[] keys = new String[] {
                "text1", "text2",
        };

        List<Map<String, CharSequence>> list = new ArrayList<>(datas.length / 2);
        // A map is created on each even index and completed and added on the following odd one;
        // the length check above means it is never null when the odd step reaches it.
        Map<String, CharSequence> map = null;
        for (int i = 0; i < datas.length; i++) {
            if (i % 2 == 0) {
                map = new HashMap<>();
                map.put(keys[0], datas[i]);
            } else {
                map.put(keys[1], datas[i]);
                list.add(map);
                map = null;
            }
        }
        return new SimpleAdapter(getActivity(), list, android.R.layout.simple_list_item_2, keys, new int[] {
                android.R.id.text1, android.R.id.text2
        });
    }

    /**
     * Looks up this app's own package; if it is not found, the name stays empty.
     */
    private String getVersionName() {
        String versionName = "";

        try {
            PackageInfo packageInfo
                    = getActivity().getPackageManager().getPackageInfo(GZApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);

            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // バージョン名が取れなければ空文字のまま
        }

        return versionName;
    }

    /**
     * Used both for the first load and for pull-to-refresh.
     */
    final void fetchItemCount() {
        new CardSetCountLogic().selectCardSetCountWithCompletion(this, new GZDataAccessBaseModel.Callback() {

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessSuccessCallback");
                JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean");
                // A response without a bean keeps the previous itemCount but still re-renders the
                // list and ends the refresh.
                if (jsonObject != null) {
                    itemCount = GZJSONObjectUtil.getLong(jsonObject, "allCardSetNum");
                }
                updateAppInfoSection();
                scrollView.onRefreshComplete();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessFailedCallback");
                // Only the refresh indicator is reset; the list keeps whatever count it already
                // showed.
                scrollView.onRefreshComplete();
            }

        });
    }

    final void openCorporateInfo() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example-corp.example/corporate_info/"));
        startActivity(intent);
    }

    final void openReviewUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW
                , Uri.parse(GZUrlUtil.getGooglePlayUrl()));
        getActivity().startActivity(intent);
    }

    final void openFacebook() {
        Intent intent;
        Context context = getActivity();
        PackageManager manager = context.getPackageManager();
        // アプリがインストールされていればアプリで開き、なければブラウザで開く
        try {
            // getPackageInfo throws when the package is absent. Any exception, not only a missing
            // package, falls back to the web address.
            manager.getPackageInfo("com.facebook.katana", 0);
            String uri = String.format("fb://profile/%s", "YOUR_FACEBOOK_PAGE_ID");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW
                    , Uri.parse("https://www.facebook.com/exampleapp"));
        }
        context.startActivity(intent);
    }

    final void openTwitter() {
        Intent intent;
        Context context = getActivity();
        PackageManager manager = context.getPackageManager();
        // Same installed-app check as openFacebook: the app scheme if the package is found, the
        // web profile otherwise.
        try {
            manager.getPackageInfo("com.twitter.android", 0);
            String uri = String.format("twitter://user?screen_name=%s", "exampleapp");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } catch (Exception e) {
            String uri = String.format("https://twitter.com/%s", "exampleapp");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        context.startActivity(intent);
    }

}
