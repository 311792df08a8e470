/*
 * Supplies the navigation drawer list with one row per DrawerRow constant, in declaration order,
 * each drawn by a DrawerView. The constructor fills the adapter, so its item count matches the
 * number of enum constants. getView keeps a recycled view only when its tag holds the same
 * DrawerRow. Otherwise it builds and tags a fresh DrawerView. configureCell then refreshes the
 * icon, title and badge count on every call.
 */
package net.calrovex.android.views.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import net.calrovex.android.R;

public class DrawerAdapter extends ArrayAdapter<DrawerAdapter.DrawerRow> {

    /**
     * Each constant pairs a drawable with a string resource, and the declaration order is the list
     * order because the constructor adds values() in sequence.
     */
    public enum DrawerRow {
        MY_SETS(R.drawable.ic_action_cards, R.string.mysets),
        NOTIFICATIONS(R.drawable.ic_action_notification, R.string.notification),
        DASHBOARD(R.drawable.ic_action_home, R.string.dashboard),
        LIBRARY(R.drawable.ic_action_folder, R.string.library),
        FRIENDS(R.drawable.ic_action_user, R.string.my_friends),
        OFFICIALCLASS(R.drawable.ic_action_group, R.string.official_class),
        PROMOTIONAL_CODE(R.drawable.ic_action_cards, R.string.drawer_enter_promotional_code),
        MORE(R.drawable.ic_action_overflow,R.string.more_options);

        public final int imageResourceId;
        public final int titleResourceId;

        private DrawerRow(int imageResourceId, int titleResourceId) {
            this.imageResourceId = imageResourceId;
            this.titleResourceId = titleResourceId;
        }
    }

    public DrawerAdapter(Context context) {
        // Resource id 0 is passed because getView builds its own views and never relies on
        // ArrayAdapter's default row inflation.
        super(context, 0);

        for (DrawerRow row : DrawerRow.values())
            add(row);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        DrawerRow drawerRow = getItem(pos);

        // Since each row appears once, a recycled view is kept only if it was built for this very
        // row; any other view is replaced.
        if (isDefferentMenuType(drawerRow, convertView)) {
            convertView = new DrawerView(getContext(), null);
            convertView.setTag(drawerRow);
        }

        DrawerView drawerView = (DrawerView) convertView;
        // This runs for new and reused views alike, so badge counts are re-read each time the row
        // is redrawn.
        drawerView.configureCell(drawerRow);

        return convertView;
    }

    private boolean isDefferentMenuType(DrawerRow drawerRow, View view) {
        // The null check short-circuits before the tag is read; the cast relies on every
        // convertView having been tagged here in getView.
        return view == null || !((DrawerRow) view.getTag()).equals(drawerRow);
    }
}
