/*
 * Binds each ContentModel to a reused ContentListView, with a count-text type and optional row
 * numbers that start at 1.
 */
package net.calrovex.android.views.browse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.browse.view.ContentListView.ItemCountTextType;

/**
 * コンテンツリスト。
 * 
 */
public class ContentListAdapter<T extends ContentModel> extends ArrayAdapter<T> {

    /**
     * Public and read on every getView, so changing it affects the rows drawn afterwards.
     */
    public ItemCountTextType itemCountTextType;

    protected boolean indexVisible;

    /**
     * Defaults to TEXT_TYPE_STUDIED_LIKE with no row numbers.
     */
    public ContentListAdapter(Context context, int resource, List<T> objects) {
        this(context, resource, objects, ItemCountTextType.TEXT_TYPE_STUDIED_LIKE);
    }

    public ContentListAdapter(Context context, int resource, List<T> objects,
            ItemCountTextType itemCountTextType) {
        this(context, resource, objects, itemCountTextType, false);
    }

    public ContentListAdapter(Context context, int resource, List<T> objects,
            ItemCountTextType itemCountTextType, boolean indexVisible) {
        super(context, resource, objects);
        this.itemCountTextType = itemCountTextType;
        this.indexVisible = indexVisible;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String TAG = ContentListView.class.getCanonicalName();
        View itemView;
        // Views are recycled by this tag. TextUtils.equals also handles a view with no tag, which
        // simply gets replaced by a new view.
        if (convertView != null && TextUtils.equals((String) convertView.getTag(), TAG)) {
            itemView = convertView;
        } else {
            itemView = new ContentListView(getContext(), null);
            itemView.setTag(TAG);
        }

        ContentModel item = getItem(position);
        Integer index = null;
        if (indexVisible) {
            // Position 0 shows 1, and position 9 shows 10.
            index = position + 1;
        }

        ((ContentListView) itemView).configureContentCell(item, itemCountTextType, index);
        // Forces a redraw of a reused view whose content was just replaced.
        itemView.invalidate();
        return itemView;
    }
}
