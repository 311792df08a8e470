/*
 * Supplies one ProfileBadgeView per BadgeModel for a grid, giving each cell the callback passed to
 * the constructor.
 */
package net.calrovex.android.views.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.views.profile.view.ProfileBadgeView;
import net.calrovex.android.views.profile.view.ProfileBadgeView.ProfileBadgeViewCallback;

/**
 * Adapter for the grid of profile badges
 */
public class ProfileBadgeGridAdapter extends ArrayAdapter<BadgeModel> {

    private ProfileBadgeViewCallback callback;

    public ProfileBadgeGridAdapter(final Context context, final int resource,
                                   final List<BadgeModel> objects,
                                   final ProfileBadgeViewCallback callback) {
        // The resource id is handed to ArrayAdapter, but getView builds ProfileBadgeView cells
        // directly.
        super(context, resource, objects);

        this.callback = callback;
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        BadgeModel model = getItem(position);

        View v;
        // Recycled views get the callback and the model set again, so a reused cell shows the
        // badge at its new position.
        if (convertView == null) {
            v = new ProfileBadgeView(getContext(), null);
        } else {
            v = convertView;
        }

        ((ProfileBadgeView) v).setCallback(callback);
        ((ProfileBadgeView) v).setBadgeModel(model);

        return v;
    }

}
