/*
 * Shows one checkbox list per category group passed in. It pre-checks entries the cached account
 * already holds and passes the checked entries to a listener when the done/next text is tapped.
 * newInstance stores the arguments in a Bundle, onCreate reads them back, and onActivityCreated
 * builds the views from those fields, so the view building depends on onCreate having run first.
 * Each group's first three entries go to an always-visible list and the rest to a second list that
 * a toggle text shows or hides, and both lists are sized to fit all their rows. Selection state
 * lives on the UserCategoryModel objects themselves, which row taps, checkboxes and the final
 * collection pass all read and write.
 */
package net.calrovex.android.views.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.cache.GZAccountInfoManager;
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.logic.settings.model.UserCategoryModel;
import net.calrovex.android.logic.settings.model.UserPropertyModel;

public class UserCategorySettingsFragment extends Fragment {

    private UserPropertyModel userProperty;
    private ArrayList<UserCategoryModel> userCategories;
    /**
     * When false, every group's second list is shown at once and its toggle hidden; when true, the
     * done view's text is set to the next string.
     */
    private boolean nextable;

    /**
     * Stays null until setOnDoneClickListener is called; a done tap before that collects the
     * selection but delivers it nowhere.
     */
    OnDoneClickListener onDoneClickListener;

    /**
     * hasChildUserProperty is stored under the "nextable" key, where onCreate reads it back with
     * getBoolean.
     */
    public static UserCategorySettingsFragment newInstance(UserPropertyModel userProperty, ArrayList<UserCategoryModel> userCategories, boolean hasChildUserProperty) {
        UserCategorySettingsFragment fragment = new UserCategorySettingsFragment();

        Bundle b = new Bundle();
        b.putSerializable("userProperty", userProperty);
        b.putSerializable("userCategories", userCategories);
        b.putSerializable("nextable", hasChildUserProperty);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // The argument bundle is kept across fragment re-creation, so these fields are rebuilt
        // from it rather than from savedInstanceState.
        userProperty = (UserPropertyModel) b.getSerializable("userProperty");
        userCategories = (ArrayList<UserCategoryModel>) b.getSerializable("userCategories");
        nextable = b.getBoolean("nextable");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_category_settings, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();

        AccountModel accountInfo = GZAccountInfoManager.sharedInstance().accountInfo;
        // A copy, so matched entries can be removed below without touching the cached account
        // list; with no account or no list it stays empty and nothing is pre-checked.
        ArrayList<UserCategoryModel> selectedUserCategories = new ArrayList<>();
        if(accountInfo != null && accountInfo.userCategories != null) {
            selectedUserCategories.addAll(accountInfo.userCategories);
        }
        LinearLayout categoriesLayout = (LinearLayout) getView().findViewById(R.id.categoriesLayout);
        // Each group gets its own inflated layout, added to categoriesLayout in list order; the
        // done handler later walks these children by index and casts each to a LinearLayout
        // holding both lists.
        for(UserCategoryModel uc : userCategories) {
            LinearLayout categoryLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_view_category, categoriesLayout, false);
            TextView title = (TextView) categoryLayout.findViewById(R.id.title);
            title.setText(uc.itemCategoryName);
            final ListView topCL = (ListView) categoryLayout.findViewById(R.id.topCL);
            final ListView bottomCL = (ListView) categoryLayout.findViewById(R.id.bottomCL);
            final TextView bottomListSwitch = (TextView) categoryLayout.findViewById(R.id.bottomListSwitch);
            bottomListSwitch.setText(R.string.more_category);
            bottomListSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getView() is null once the fragment's view is gone, so a late tap does
                    // nothing.
                    if(getView() != null) {
                        // The current label is the state: the "more" text means collapsed, so the
                        // tap expands and switches to the "hide" text, and any other text
                        // collapses.
                        if(bottomListSwitch.getText().equals(getString(R.string.more_category))) {
                            bottomListSwitch.setText(R.string.hide_category);
                            bottomCL.setVisibility(View.VISIBLE);
                        } else {
                            bottomListSwitch.setText(R.string.more_category);
                            bottomCL.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // The toggle is INVISIBLE, so it still takes its space; only an empty second list
            // below removes it with GONE.
            if(!nextable) {
                bottomCL.setVisibility(View.VISIBLE);
                bottomListSwitch.setVisibility(View.INVISIBLE);
            }

            // Marks each entry whose itemCategoryId matches a cached selection. A matched cached
            // entry is removed, and the copy is shared by all groups, so each cached id pre-checks
            // only the first matching entry met across all groups. Entries with no match keep
            // whatever selected flag they already carry.
            for(int i = 0; i < uc.userCategories.size(); i++) {
                UserCategoryModel ucm = uc.userCategories.get(i);
                for(int j = 0; j < selectedUserCategories.size(); j++) {
                    if(ucm.itemCategoryId.equals(selectedUserCategories.get(j).itemCategoryId)) {
                        selectedUserCategories.remove(j);
                        ucm.setSelected(true);
                        break;
                    }
                }
            }

            // The first three categories are always shown; the rest go into the expandable list.
            ArrayList<UserCategoryModel> ucms = uc.userCategories;
            ArrayList<UserCategoryModel> topUCMS = new ArrayList<>();
            ArrayList<UserCategoryModel> bottomUCMS = new ArrayList<>();
            // With five entries, indices 0 to 2 go to the top list and 3 and 4 to the bottom one;
            // with two entries both go to the top and the bottom list is empty.
            int cnt = 0;
            for(UserCategoryModel ucm : ucms) {
                if(cnt < 3) {
                    topUCMS.add(ucm);
                } else {
                    bottomUCMS.add(ucm);
                }
                cnt++;

            }


            topCL.setAdapter(new CategoryListAdapter(topUCMS));
            // Tapping a row flips the entry's flag and redraws the list so its checkbox follows
            // the model.
            topCL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListView listView = (ListView) parent;
                    UserCategoryModel ucm = (UserCategoryModel) listView.getItemAtPosition(position);
                    ucm.setSelected(!ucm.isSelected());
                    ((CategoryListAdapter)listView.getAdapter()).notifyDataSetChanged();
                }
            });
            // Each list gets a fixed height: the first row measured unconstrained plus one
            // divider, times the row count, so every row is counted as tall as the first. For
            // example, 48px rows with a 1px divider and 3 rows give 147px, and an empty list gets
            // 0.
            int height = 0;
            if(topCL.getCount() != 0) {
                View v = topCL.getAdapter().getView(0, null, topCL);
                v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = v.getMeasuredHeight() + topCL.getDividerHeight();
            }
            topCL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * topCL.getCount()));

            bottomCL.setAdapter(new CategoryListAdapter(bottomUCMS));
            bottomCL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListView listView = (ListView) parent;
                    UserCategoryModel ucm = (UserCategoryModel) listView.getItemAtPosition(position);
                    ucm.setSelected(!ucm.isSelected());
                    ((CategoryListAdapter)listView.getAdapter()).notifyDataSetChanged();
                }
            });
            // Same sizing for the second list; when it is empty the toggle is removed from the
            // layout, since there is nothing to reveal.
            height = 0;
            if(bottomCL.getCount() != 0) {
                View v = bottomCL.getAdapter().getView(0, null, bottomCL);
                v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = v.getMeasuredHeight() + bottomCL.getDividerHeight();
            } else {
                bottomListSwitch.setVisibility(View.GONE);
            }
            bottomCL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * bottomCL.getCount()));

            categoriesLayout.addView(categoryLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // Without nextable, the label set in the layout is left as is.
        TextView nextView = (TextView)getView().findViewById(R.id.next);
        if(nextable) {
            nextView.setText(R.string.next);
        }
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every group layout, reading the top list before the bottom one, so the
                // result follows display order.
                if(getView() != null) {
                    ArrayList<UserCategoryModel> result = new ArrayList<>();

                    LinearLayout categoriesLayout = (LinearLayout) getView().findViewById(R.id.categoriesLayout);

                    for(int i = 0; i < categoriesLayout.getChildCount(); i++) {
                        LinearLayout categoryLayout = (LinearLayout) categoriesLayout.getChildAt(i);
                        ListView topCL = (ListView) categoryLayout.findViewById(R.id.topCL);
                        ListView bottomCL = (ListView) categoryLayout.findViewById(R.id.bottomCL);

                        for(int j = 0; j < topCL.getCount(); j++) {
                            UserCategoryModel ucm = (UserCategoryModel) topCL.getItemAtPosition(j);
                            if(ucm.isSelected()) {
                                result.add(ucm);
                            }
                        }
                        // Items are read through the adapter, so entries in a collapsed, hidden
                        // second list are included too.
                        for(int j = 0; j < bottomCL.getCount(); j++) {
                            UserCategoryModel ucm = (UserCategoryModel) bottomCL.getItemAtPosition(j);
                            if(ucm.isSelected()) {
                                result.add(ucm);
                            }
                        }
                    }
                    if(onDoneClickListener != null) {
                        // The listener gets its own list rather than the one built here.
                        onDoneClickListener.onDoneClick(new ArrayList<>(result));
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; the listener is not part of the arguments, so a re-created
     * fragment has none until this is called again.
     */
    public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
        this.onDoneClickListener = onDoneClickListener;
    }


    public interface OnDoneClickListener {

        void onDoneClick(ArrayList<UserCategoryModel> results);
    }

    /**
     * A non-static inner class, so getView can use the fragment's getActivity() for inflation.
     */
    class CategoryListAdapter extends BaseAdapter {

        private ArrayList<UserCategoryModel> childUserCategories;

        /**
         * Keeps the given list itself, so flags changed through it land on the same model objects
         * the done handler reads.
         */
        public CategoryListAdapter(ArrayList<UserCategoryModel> childUserCategories) {
            this.childUserCategories = childUserCategories;
        }

        @Override
        public int getCount() {
            return childUserCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return childUserCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The checkbox listener is attached only when a row view is first inflated, and it
            // captures the position passed at that time.
            if(convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_user_category, parent, false);

                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.selected);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox b = (CheckBox)v;
                        UserCategoryModel ucm = (UserCategoryModel) getItem(position);
                        // Writes the box's new state straight into the model without redrawing the
                        // list.
                        ucm.setSelected(b.isChecked());
                    }
                });
            }

            UserCategoryModel ucm = (UserCategoryModel) getItem(position);

            TextView title = (TextView) convertView.findViewById(R.id.name);
            title.setText(ucm.itemCategoryName);

            CheckBox selected = (CheckBox) convertView.findViewById(R.id.selected);
            // Rebinds the box from the model on every call, so after notifyDataSetChanged it
            // matches the entry's flag.
            selected.setChecked(ucm.isSelected());

            return convertView;
        }
    }
}
