/*
 * Shows a list of members, each as a cell built by one of two view classes chosen once at
 * construction by ViewType. getView hands each row to the chosen constant, which fetches the
 * member at that position, creates a view only when none is offered for reuse, and fills it with
 * that member. The two-argument constructor uses NORMAL cells.
 */
package net.calrovex.android.views.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.profile.view.ProfileListClickableView;
import net.calrovex.android.views.profile.view.ProfileListView;

public class ProfileListAdapter extends ArrayAdapter<MemberModel> {

	/**
	 * Each constant casts a reused view to its own cell class; this holds because viewType is set
	 * only in the constructor, so every row of one adapter uses the same class.
	 */
	public enum ViewType {
		NORMAL {

			@Override
			View getView(ProfileListAdapter adapter, int position,
					View convertView, ViewGroup parent) {
				MemberModel memberModel = adapter.getItem(position);
				if (convertView == null) {
					// create new cell
					convertView = new ProfileListView(adapter.getContext(), null);
				}
				((ProfileListView) convertView).configureCell(memberModel);
				return convertView;
			}
		},
		CLICKABLE {

			@Override
			View getView(ProfileListAdapter adapter, int position,
					View convertView, ViewGroup parent) {
				MemberModel memberModel = adapter.getItem(position);
				if (convertView == null) {
					// create new cell
					convertView = new ProfileListClickableView(adapter
							.getContext(), null);
				}
				((ProfileListClickableView) convertView)
						.configureCell(memberModel);
				return convertView;
			}
		};

		abstract View getView(ProfileListAdapter adapter, int position,
				View convertView, ViewGroup parent);
	}

	private ViewType viewType;

	public ProfileListAdapter(Context context, List<MemberModel> memberModels) {
		this(context, memberModels, ViewType.NORMAL);
	}

	public ProfileListAdapter(Context context, List<MemberModel> memberModels,
			ViewType viewType) {
		// Passes 0 as the layout id because rows are built by the overridden getView rather than
		// inflated from a resource.
		super(context, 0, memberModels);
		this.viewType = viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View result = viewType.getView(this, position, convertView, parent);

		return result;
	}

}
