/*
 * Adds an optional header row to the content list. While a category model is set, position 0 shows
 * the category name with a cancel-filter label, and every content row moves down by one. getCount,
 * isEnabled, getItem and getView all apply the same one-row offset, so they must change together.
 * clearCategoryModel removes the header, but the list only shows that after the adapter is
 * notified.
 */
package net.calrovex.android.views.browse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.browse.view.ContentListView.ItemCountTextType;

/**
 * セクションのついたコンテンツリスト。
 * 
 */
public class CategoryFilteredContentsListAdapter<T extends ContentModel> extends
        ContentListAdapter<T> {

    /**
     * Read each time the header row binds, so it should be set before the list is drawn.
     */
    private View.OnClickListener onSectionRightSideMenuClickListener;

    private CategoryModel categoryModel;

    public CategoryFilteredContentsListAdapter(Context context, int resource, List<T> objects,
            ItemCountTextType itemCountTextType, boolean indexVisible, CategoryModel categoryModel) {
        super(context, resource, objects, itemCountTextType, indexVisible);
        this.categoryModel = categoryModel;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // With a header, 5 items give 6 rows.
        return categoryModel != null ? count + 1 : count;
    }

    @Override
    public boolean isEnabled(int position) {
        // The header row can't be clicked as a list item.
        return categoryModel == null || position != 0;
    }

    @Override
    public T getItem(int position) {
        // With a header, position 0 has no item and position 3 maps to item 2.
        return categoryModel == null ? super.getItem(position) : position == 0 ? null : super
                .getItem(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (categoryModel != null && position == 0) {
            return getSectionTitleView(categoryModel.itemCategoryName,
                    onSectionRightSideMenuClickListener, convertView, parent);
        } else {
            return getContentView(position, convertView, parent);
        }
    }

    /**
     * セクションタイトル。
     */
    private View getSectionTitleView(String title, View.OnClickListener menuClickListener,
            View convertView, ViewGroup parent) {
        // Header views are tagged "section", so a recycled content view, which is tagged with the
        // class name, is never reused as a header.
        if (convertView == null || !convertView.getTag().equals("section")) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_section, parent,
                    false);
            convertView.setTag("section");
        }

        ((TextView) convertView.findViewById(R.id.text))
                .setText(title);

        TextView moreText = (TextView) convertView.findViewById(R.id.more);
        moreText.setText(R.string.popular_and_new_list_cancel_filter);
        moreText.setOnClickListener(menuClickListener);

        return convertView;
    }

    private View getContentView(int position, View convertView, ViewGroup parent) {
        final String TAG = ContentListView.class.getName();
        View itemView;
        if (convertView != null && convertView.getTag().equals(TAG)) {
            itemView = convertView;
        } else {
            itemView = new ContentListView(getContext(), null);
            itemView.setTag(TAG);
        }

        // getItem already applies the header offset, so the position goes in unchanged.
        T item = getItem(position);

        Integer index = null;
        // Index numbers start at 1. Without a header, row 0 shows 1. With a header, row 1 holds
        // the first item and shows its own position, which is also 1.
        if (categoryModel == null) {
            if (indexVisible) {
                index = position + 1;
            }
        } else {
            if (indexVisible) {
                index = position;
            }
        }

        ((ContentListView) itemView).configureContentCell(item, itemCountTextType, index);
        return itemView;
    }

    public void setOnSectionRightSideMenuClickListener(
            View.OnClickListener onSectionRightSideMenuClickListener) {
        this.onSectionRightSideMenuClickListener = onSectionRightSideMenuClickListener;
    }

    /**
     * Does not notify the list; the caller must call notifyDataSetChanged for the header row to
     * disappear.
     */
    public void clearCategoryModel() {
        this.categoryModel = null;
    }
}
