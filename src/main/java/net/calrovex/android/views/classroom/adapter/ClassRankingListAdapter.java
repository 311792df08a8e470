/*
 * Ranking list adapter that delegates row building to a ViewType constant chosen at construction,
 * NORMAL by default. Both constants fill a row typed as FriendRankingView from the
 * ClassRankingModel at the position, and create a new view only when none is recycled.
 */
package net.calrovex.android.views.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.classroom.model.ClassRankingModel;
import net.calrovex.android.views.friend.view.FriendRankingView;
import net.calrovex.android.views.quiz.view.QuizRankingView;

public class ClassRankingListAdapter extends ArrayAdapter<ClassRankingModel> {
	private ViewType viewType;

	public ClassRankingListAdapter(Context context, List<ClassRankingModel> classRankingModels) {
		this(context, classRankingModels, ViewType.NORMAL);
	}

	public ClassRankingListAdapter(Context context, List<ClassRankingModel> classRankingModels, ViewType _viewType) {
		// Resource 0 is passed because getView is overridden and builds rows in code.
		super(context, 0, classRankingModels);
		viewType = _viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return viewType.getView(this, position, convertView, parent);
	}

	public enum ViewType {
		NORMAL() {
			@Override
			View getView(final ClassRankingListAdapter adapter, int position, View convertView, final ViewGroup parent) {
				ClassRankingModel classRankingModel = adapter.getItem(position);

				// A recycled view is reused without a type check, since the adapter reports a
				// single view type.
				if (convertView == null) {
					convertView = new FriendRankingView(adapter.getContext(), null);
				}

				final FriendRankingView friendRankingView = (FriendRankingView) convertView;
				friendRankingView.configureClassRankingCell(classRankingModel);

				return convertView;
			}
		},
		CLICKABLE() {
			@Override
			View getView(final ClassRankingListAdapter adapter, int position, View convertView, final ViewGroup parent) {
				ClassRankingModel classRankingModel = adapter.getItem(position);

				if (convertView == null) {
					// The row is then cast to FriendRankingView, so QuizRankingView must be
					// assignable to it or the cast throws.
					convertView = new QuizRankingView(adapter.getContext(), null);
				}

				final FriendRankingView friendRankingView = (FriendRankingView) convertView;
				friendRankingView.configureClassRankingCell(classRankingModel);

				return convertView;
			}
		};

		/**
		 * Each constant implements this. It returns the filled row, reusing convertView when
		 * present.
		 */
		abstract View getView(ClassRankingListAdapter adapter, int position, View convertView, ViewGroup parent);
	}
}
