/*
 * Expands one group of the expandable list that the base class wraps, so that the created-sets
 * section opens when the caller asks.
 */
package net.calrovex.android.views.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import net.calrovex.android.views.base.GZBaseExpandableListView;
import net.calrovex.android.views.profile.adapter.OPProfileDetailExpandableListAdapter.GroupType;

public class OPProfileDetailExpandableListView extends GZBaseExpandableListView {

    public OPProfileDetailExpandableListView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public void updateGroupExpand() {
        ExpandableListView expandableListView = getRefreshableView();
        // The group position is the enum constant's ordinal, so reordering the GroupType constants
        // changes which group opens.
        expandableListView.expandGroup(GroupType.GROUP_CREATED_SETS.ordinal());
    }
}
