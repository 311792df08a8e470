/*
 * Feeds a profile screen's expandable list with three fixed groups (created sets, mastered sets
 * and my sets), each showing up to three cards drawn from a list the adapter holds. Callers
 * replace each list through its setter, which asks the list view to redraw. Group positions map to
 * a GroupType by ordinal, and recycled child views are tagged with the group they were built for.
 * Each group header carries a title and a "see all" button whose tag stores the group position; a
 * click on it is passed through a static listener to the callback from setCallback, if one is set.
 */
package net.calrovex.android.views.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import net.calrovex.android.logic.myset.model.MySetModel;
import net.calrovex.android.views.profile.view.ProfileCardSetView;

public class ProfileDetailExpandableListAdapter extends
		BaseExpandableListAdapter {

	private Context context;

	public enum GroupType {
		CREATED_SETS, MASTERED_SETS, MY_SETS;

		/**
		 * Returns the constant whose ordinal equals index, or null when none matches; e.g. 1 gives
		 * MASTERED_SETS and 3 gives null, which every caller treats as an unknown group.
		 */
		public static GroupType valueOf(int index) {
			GroupType addresseeType = null;
			for (GroupType enumeration : EnumSet.allOf(GroupType.class)) {
				if (enumeration.ordinal() == index) {
					addresseeType = enumeration;
					break;
				}
			}
			return addresseeType;
		}
	}

	/**
	 * When null, getChildrenCount reports zero children for every group, so only the headers show.
	 */
	private MemberModel memberModel;
	private ArrayList<ContentModel> createdSetsModels;
	private ArrayList<ContentModel> masteredSetsModels;
	private ArrayList<MySetModel> mySetsModels;

	public ProfileDetailExpandableListAdapter(Context context,
			MemberModel memberModel) {
		this.context = context;
		this.memberModel = memberModel;
		// Lists start empty so the counts are zero until a setter supplies data.
		this.createdSetsModels = new ArrayList<ContentModel>();
		this.masteredSetsModels = new ArrayList<ContentModel>();
		this.mySetsModels = new ArrayList<MySetModel>();
	}

	@Override
	public int getGroupCount() {
		// Always three, one per GroupType, whatever the data, so all headers show even for empty
		// groups.
		int count = GroupType.values().length;
		return count;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (memberModel == null) {
			return count;
		}
		GroupType groupType = GroupType.valueOf(groupPosition);
		if (groupType == null)
			return count;

		// each group shows at most three children
		switch (groupType) {
		case CREATED_SETS: {
			// e.g. five created sets give 3 rows and one set gives 1.
			count = Math.min(createdSetsModels.size(), 3);
			break;
		}
		case MASTERED_SETS: {
			count = Math.min(masteredSetsModels.size(), 3);
			break;
		}
		case MY_SETS: {
			count = Math.min(mySetsModels.size(), 3);
			break;
		}
		default:
			break;
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates only when no header is offered for reuse; a reused header has its title,
		// visibility and listener overwritten below.
		if (convertView == null) {
			LayoutInflater inflater = GZSystemServiceUtil.getLayoutInflater(context);
			convertView = inflater.inflate(
					R.layout.profile_detail_group_header, null);
		}
		TextView titleTextView = (TextView) convertView
				.findViewById(R.id.title_textView);
		Button seeAllButton = (Button) convertView
				.findViewById(R.id.see_all_button);
		GroupType groupType = GroupType.valueOf(groupPosition);
		if (groupType != null) {
			// The listener reads this Integer back on click to tell which group's button was
			// pressed.
			seeAllButton.setTag(groupPosition);
			switch (groupType) {
			case CREATED_SETS: {
				titleTextView.setText(context
						.getString(R.string.profile_detail_created_contents));
				seeAllButton.setVisibility(View.VISIBLE);
				// The listener keeps only the adapter and reads its callback at click time, so a
				// callback set after binding still receives the click.
				seeAllButton.setOnClickListener(new OnSeeAllButtonClickListener(
						this));
				break;
			}
			case MASTERED_SETS: {
				titleTextView.setText(context
						.getString(R.string.profile_detail_mastered_contents));
				seeAllButton.setVisibility(View.VISIBLE);
				seeAllButton.setOnClickListener(new OnSeeAllButtonClickListener(
						this));
				break;
			}
			case MY_SETS: {
				titleTextView.setText(context
						.getString(R.string.profile_detail_learning_contents));
				seeAllButton.setVisibility(View.VISIBLE);
				seeAllButton.setOnClickListener(new OnSeeAllButtonClickListener(
						this));
				break;
			}
			default:
				break;
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GroupType groupType = GroupType.valueOf(groupPosition);
		if (groupType != null) {
			switch (groupType) {
			case CREATED_SETS: {
				// Reuses the offered view only if its tag names this same group; otherwise a new
				// card is built.
				if (convertView == null
						|| !((GroupType) convertView.getTag())
								.equals(GroupType.CREATED_SETS))
					convertView = new ProfileCardSetView(context, null);
				// Records the card's group for the reuse check on later binds.
				convertView.setTag(GroupType.CREATED_SETS);
				// childPosition stays below the capped count from getChildrenCount, so this index
				// is within the list.
				ContentModel contentModel = createdSetsModels
						.get(childPosition);
				if (contentModel != null) {
					((ProfileCardSetView) convertView).configureCell(
							contentModel, true);
				}
				break;
			}
			case MASTERED_SETS: {
				if (convertView == null
						|| !((GroupType) convertView.getTag())
								.equals(GroupType.MASTERED_SETS))
					convertView = new ProfileCardSetView(context, null);
				convertView.setTag(GroupType.MASTERED_SETS);
				ContentModel contentModel = masteredSetsModels
						.get(childPosition);
				if (contentModel != null) {
					((ProfileCardSetView) convertView).configureCell(
							contentModel, true);
				}

				break;
			}
			case MY_SETS: {
				if (convertView == null
						|| !((GroupType) convertView.getTag())
								.equals(GroupType.MY_SETS))
					convertView = new ProfileCardSetView(context, null);
				convertView.setTag(GroupType.MY_SETS);
				// My-set cards are configured with false, where content cards pass true.
				MySetModel mySetModel = mySetsModels.get(childPosition);
				if (mySetModel != null) {
					((ProfileCardSetView) convertView).configureCell(mySetModel,
							false);
				}
				break;
			}
			default:
				break;
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows in any of the three groups are selectable; an unknown position gives false.
		GroupType groupType = GroupType.valueOf(groupPosition);
		return (groupType != null);
	}

	public MemberModel getMemberModel() {
		return memberModel;
	}


	/**
	 * Stores the given list itself, then notifyDataSetChanged makes the view re-query counts and
	 * rows.
	 */
	public void setCreatedSetsModels(ArrayList<ContentModel> createdSetsModels) {
		this.createdSetsModels = createdSetsModels;
		this.notifyDataSetChanged();
	}

	/**
	 * Bounds-checked lookup that returns null for a null list or an out-of-range position; e.g.
	 * position 4 with three items gives null. Unlike the rows, it is not capped at three.
	 */
	public ContentModel getCreatedSetsModel(int postion) {
		ContentModel contentModel = null;
		if (createdSetsModels != null && postion >= 0
				&& createdSetsModels.size() > postion)
			contentModel = createdSetsModels.get(postion);
		return contentModel;
	}

	public void setMasteredSetModels(ArrayList<ContentModel> masteredSetsModels) {
		this.masteredSetsModels = masteredSetsModels;
		this.notifyDataSetChanged();
	}

	/**
	 * Same bounds-checked lookup as getCreatedSetsModel, over the mastered list.
	 */
	public ContentModel getMasteredSetModel(int postion) {
		ContentModel contentModel = null;
		if (masteredSetsModels != null && postion >= 0
				&& masteredSetsModels.size() > postion)
			contentModel = masteredSetsModels.get(postion);
		return contentModel;
	}

	public void setMySetsModels(ArrayList<MySetModel> mySetsModels) {
		this.mySetsModels = mySetsModels;
		this.notifyDataSetChanged();
	}

	/**
	 * Same bounds-checked lookup, over the my-sets list.
	 */
	public MySetModel getMySetsModel(int postion) {
		MySetModel contentModel = null;
		if (mySetsModels != null && postion >= 0
				&& mySetsModels.size() > postion)
			contentModel = mySetsModels.get(postion);
		return contentModel;
	}

	/**
	 * Static, so it holds the adapter only through the explicit field set in its constructor.
	 */
	static class OnSeeAllButtonClickListener implements OnClickListener {
		final ProfileDetailExpandableListAdapter adapter;

		OnSeeAllButtonClickListener(ProfileDetailExpandableListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View view) {
			// the button's tag holds its group position
			int groupPosition = (Integer) ((Button) view).getTag();
			// With no callback set, the click is ignored.
			if (adapter.callback != null) {
				adapter.callback.onSeeAllButtonClick(groupPosition);
			}
		}
	}

	/**
	 * Package-private so the listener can read it; null until setCallback is called.
	 */
	ProfileDetailExpandableListAdapterCallback callback;

	public void setCallback(ProfileDetailExpandableListAdapterCallback callback) {
		this.callback = callback;
	}

	/**
	 * onSeeAllButtonClick receives the header's group position, which GroupType.valueOf maps back
	 * to a group.
	 */
	public interface ProfileDetailExpandableListAdapterCallback {

		public void onSeeAllButtonClick(int groupPosition);

	}

}
