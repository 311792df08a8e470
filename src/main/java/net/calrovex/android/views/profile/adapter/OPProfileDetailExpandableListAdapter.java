/*
 * Feeds an expandable profile list with one group per GroupType constant; the only constant is the
 * created card sets, whose children are the ContentModel entries supplied through
 * setCreatedSetsModels. GroupType.valueOf(int) maps each group position to its type, and each
 * per-group method switches on that type, returning defaults for positions without one. Children
 * are counted only once a member model is set, and both setters call notifyDataSetChanged so the
 * list redraws. getGroup and getChild return null, so callers read rows through
 * getCreatedSetsModel.
 */
package net.calrovex.android.views.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.EnumSet;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZSystemServiceUtil;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.profile.view.ProfileCardSetView;

/**
 * Expandable adapter for profile information
 */
public class OPProfileDetailExpandableListAdapter extends
        BaseExpandableListAdapter {

    // Context
    private Context context;

    // Target member
    private MemberModel memberModel;

    // Created sets
    private ArrayList<ContentModel> createdSetsModels;

    /**
     * Constructor
     *
     * @param context Context
     * @param m       Target member
     */
    public OPProfileDetailExpandableListAdapter(final Context context,
                                                final MemberModel m) {
        this.context = context;
        memberModel = m;
        // Starts empty, so the group has no children until setCreatedSetsModels supplies a list.
        createdSetsModels = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        // With the single GroupType constant this is 1.
        return GroupType.values().length;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        int count = 0;

        // No children are reported until a member is set, even if created sets are present.
        if (memberModel == null) {
            return count;
        }

        // Positions without a matching ordinal give null and therefore zero children.
        GroupType type = GroupType.valueOf(groupPosition);

        if (type == null) {
            return count;
        }

        switch (type) {
            case GROUP_CREATED_SETS:
                count = createdSetsModels.size();
                break;
            default:
                break;
        }

        return count;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return (long) childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             final View convertView, final ViewGroup parent) {
        View v = null;

        // The action button is hidden and its listener cleared only when the row is inflated; a
        // recycled row keeps that state from its first setup.
        if (convertView == null) {
            LayoutInflater inflater = GZSystemServiceUtil.getLayoutInflater(context);
            v = inflater.inflate(R.layout.view_profilecell_group, null);

            Button editButton = (Button) v.findViewById(R.id.button_action);
            editButton.setVisibility(View.GONE);
            editButton.setOnClickListener(null);
        } else {
            v = convertView;
        }

        TextView textView = (TextView) v.findViewById(R.id.label_main);

        // For an unknown group position the row is returned with its label text unchanged.
        GroupType type = GroupType.valueOf(groupPosition);

        if (type == null) {
            return v;
        }

        switch (type) {
            case GROUP_CREATED_SETS:
                textView.setText(context.getString(R.string.profile_created_sets));
                break;

            default:
                break;
        }

        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, final View convertView, final ViewGroup parent) {
        View v = null;

        GroupType type = GroupType.valueOf(groupPosition);

        if (type == null) {
            return convertView;
        }

        switch (type) {
            case GROUP_CREATED_SETS:
                // A recycled view is reused only when its tag marks it as a created-set cell;
                // otherwise a new ProfileCardSetView is built.
                if (convertView == null
                        || ((GroupType) convertView.getTag())
                        .equals(GroupType.GROUP_CREATED_SETS) == false) {
                    v = new ProfileCardSetView(context, null);
                } else {
                    v = convertView;
                }

                // The tag is set on every view returned from this branch so the reuse check above
                // can recognise it next time.
                v.setTag(GroupType.GROUP_CREATED_SETS);

                // childPosition stays below createdSetsModels.size() because getChildrenCount
                // reported that size; a null entry leaves the cell showing its earlier content.
                ContentModel model = createdSetsModels.get(childPosition);
                if (model != null) {
                    ((ProfileCardSetView) v).configureCell(model, false);
                }
                break;

            default:
                v = convertView;
                break;
        }

        return v;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition,
                                     final int childPosition) {
        GroupType type = GroupType.valueOf(groupPosition);

        if (type == null) {
            return false;
        }

        // Only created-set children can be selected; unknown groups cannot.
        switch (type) {
            case GROUP_CREATED_SETS:
                return true;

            default:
                break;
        }

        return false;
    }

    /**
     * Set target member
     *
     * @param member Target member
     */
    public void setMemberModel(final MemberModel member) {
        memberModel = member;
        // The child count depends on memberModel, so the list is refreshed when a member is set.
        notifyDataSetChanged();
    }

    /**
     * Set created set list
     * @param createdSetsModels created set list
     */
    public void setCreatedSetsModels(
            final ArrayList<ContentModel> createdSetsModels) {
        // The list reference is stored rather than copied, so later changes made by the caller
        // show up after the next notify.
        this.createdSetsModels = createdSetsModels;

        notifyDataSetChanged();
    }

    /**
     * Get the content model from created set list
     * @param position Position of the list
     * @return Content model
     */
    public ContentModel getCreatedSetsModel(final int position) {
        // Bounds-checked: with three sets, position 3 or -1 returns null instead of throwing.
        return (createdSetsModels != null && position >= 0 && createdSetsModels
                .size() > position) ? createdSetsModels.get(position) : null;
    }

    /**
     * This class has group types of cell
     */
    public enum GroupType {
        /**
         * Group where card sets which target member created
         */
        GROUP_CREATED_SETS;

        /**
         * Generate instances with a specified number
         *
         * @param num
         *            Ordinal of the group type
         * @return If there is, the instance which is specified by that number, If
         *         not, null.
         */
        public static GroupType valueOf(final int num) {
            // Linear search by ordinal: 0 gives GROUP_CREATED_SETS and 1 gives null. This int
            // overload is separate from the enum's built-in valueOf(String).
            for (GroupType e : EnumSet.allOf(GroupType.class)) {
                if (e.ordinal() == num) {
                    return e;
                }
            }
            return null;
        }
    }
}
