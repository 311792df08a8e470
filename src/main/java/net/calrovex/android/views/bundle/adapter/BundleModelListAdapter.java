/*
 * Adapts the content items of one bundle model to list rows. The owning screen assigns the public
 * bundleModel field and then calls notifyDataSetChanged. Each row is a content cell that shows
 * studied and like counts.
 */
package net.calrovex.android.views.bundle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.calrovex.android.logic.bundle.model.BundleModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.browse.view.ContentListView;

public class BundleModelListAdapter extends BaseAdapter {

    private final Context context;
    public BundleModel bundleModel;

    public BundleModelListAdapter(Context context) {
        this.context = context;
        this.bundleModel = null;
    }


    /**
     * True only for a non-null model whose content list is non-null and non-empty; in every other
     * case getCount reports zero rows.
     */
    public boolean canUseBundle(){
        return this.bundleModel != null && this.bundleModel.contentWebBeans != null && this.bundleModel.contentWebBeans.size() != 0;
    }

    @Override public int getCount() {
        return !this.canUseBundle() ? 0 : this.bundleModel.contentWebBeans.size();
    }

    @Override public Object getItem(int position) {
        return this.bundleModel.contentWebBeans.get(position);
    }

    @Override public long getItemId(int position) {
        // The row position doubles as its id, so an id refers to a slot in the list rather than to
        // a particular item.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String tag = ContentListView.class.getCanonicalName();
        // A view already tagged as ContentListView is not reused
        if (convertView == null || convertView.getTag().equals(tag)) {
            convertView = new ContentListView(context,null);
            convertView.setTag(tag);
        }

        ContentModel contentModel = (ContentModel) getItem(position);
        ((ContentListView)convertView).configureContentCell(contentModel, ContentListView.ItemCountTextType.TEXT_TYPE_STUDIED_LIKE);

        return convertView;
    }

}
