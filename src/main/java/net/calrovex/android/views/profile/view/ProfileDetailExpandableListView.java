/*
 * Opens the three profile sections of the wrapped expandable list, but only once its adapter has a
 * member model. Until then the groups are left collapsed.
 */
package net.calrovex.android.views.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import net.calrovex.android.views.base.GZBaseExpandableListView;
import net.calrovex.android.views.profile.adapter.ProfileDetailExpandableListAdapter;
import net.calrovex.android.views.profile.adapter.ProfileDetailExpandableListAdapter.GroupType;

public class ProfileDetailExpandableListView extends GZBaseExpandableListView {

    public ProfileDetailExpandableListView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public void updateGroupExpand() {
        ExpandableListView expandableListView = getRefreshableView();
        // The instanceof check keeps this safe when no adapter or a different adapter is set. A
        // null member model means the profile data has not been bound yet.
        if ((expandableListView.getExpandableListAdapter() instanceof ProfileDetailExpandableListAdapter)
                && ((ProfileDetailExpandableListAdapter) expandableListView.getExpandableListAdapter())
                        .getMemberModel() != null) {
            // Groups are addressed by enum ordinal, so these positions depend on the declaration
            // order in GroupType.
            expandableListView.expandGroup(GroupType.CREATED_SETS.ordinal());
            expandableListView.expandGroup(GroupType.MASTERED_SETS.ordinal());
            expandableListView.expandGroup(GroupType.MY_SETS.ordinal());
        }
    }
}
