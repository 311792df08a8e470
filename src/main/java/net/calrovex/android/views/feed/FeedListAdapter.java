/*
 * Adapts a list of FeedModel objects to FeedView rows, reusing recycled rows and rebinding each
 * one to its item. It carries the owning fragment into every new FeedView and applies one shared
 * FeedViewCallback to each row on every bind.
 */
package net.calrovex.android.views.feed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.feed.model.FeedModel;

public class FeedListAdapter extends ArrayAdapter<FeedModel> {
	
    private FeedView.FeedViewCallback feedViewCallback;

	private Fragment fragment;
	/**
	 * Constructor.
	 */
	public FeedListAdapter(Context context, Fragment fragment, int resource, List<FeedModel> objects) {
		// The resource id is never used for inflation because getView is overridden, which is why
		// callers can pass 0.
		super(context, resource, objects);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    FeedModel item = getItem(position);

	    View cell;
		
		if (convertView == null)
		{
			// New rows get the owning fragment and no attribute set; recycled rows are taken to be
			// FeedViews created here, and the casts below rely on that.
			cell = new FeedView(getContext(), this.fragment, null);
		} else {
			cell = convertView;
		}
	
		((FeedView) cell).configureCell(item);
		((FeedView) cell).setCallBack(feedViewCallback);
	
		return cell;
	}
	
	/**
	 * Takes effect for rows bound after this call; rows already on screen keep their previous
	 * callback until they are rebound, and null is applied if this was never called.
	 */
	public void setFeedViewCallBack(FeedView.FeedViewCallback callback) {
		this.feedViewCallback = callback;
	}

}
