/*
 * Shows one category as a list cell, inflating category_list_cell into itself and wiring a click
 * on the select icon to report the bound category to the callback. configureCell binds a model and
 * uses the view's own enabled flag to decide whether the icon shows, whether it is the selected
 * icon and whether the background is highlighted. The model field is what the click listener
 * reports, so a recycled cell reports whatever category was bound to it last.
 */
package net.calrovex.android.views.edit_cardset.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.views.edit_cardset.CategorySelectionFragmentCallback;

public class CategorySelectionView extends LinearLayout {

    protected CategorySelectionFragmentCallback callback;

    /**
     * Set by configureCell and read by the click listener; it is null until the first bind.
     */
    CategoryModel model;

    public void setCallback(CategorySelectionFragmentCallback callback) {
        this.callback = callback;
    }

    public CategorySelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root makes the layout's views its children, which is what
        // the findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.category_list_cell, this);

        ImageView view = (ImageView) findViewById(R.id.categoryListCellSelectImageView);
        view.setOnClickListener(new OnDoneImageViewClickListener());
    }

    /**
     * Reads isEnabled(), so the adapter must call setEnabled before this. The indent is left to
     * the adapter, which knows the row's level.
     */
    public void configureCell(CategoryModel categoryModel, CategoryModel selectedCategoryModel, List<CategoryModel> selectedCategoryModels) {

        LinearLayout layout = (LinearLayout) findViewById(R.id.categoryListCellLayout);
        // The inner layout mirrors the enabled state the adapter set on this view.
        layout.setEnabled(this.isEnabled());

        ImageView imageView = (ImageView) findViewById(R.id.categoryListCellSelectImageView);
        TextView textView = (TextView) findViewById(R.id.categoryListCellLabelTextView);

        this.model = categoryModel;

        // Disabled rows, such as section headers, show no select icon at all.
        GZViewUtil.setVisibilityGone(imageView, !this.isEnabled()); // 使用不可の場合は表示しない

        // 選択済みかどうかでアイコン表示を変える
        imageView.setImageResource(R.drawable.category_list_unselect_icon);
        // The icon is first reset to unselected because a recycled cell may still show the
        // selected icon. The ids are compared with longValue, because == on two boxed Long values
        // compares references, not numbers.
        if (this.isEnabled() &&
                selectedCategoryModel != null &&
                selectedCategoryModel.itemCategoryId.longValue() == categoryModel.itemCategoryId.longValue()) {
            imageView.setImageResource(R.drawable.category_list_selected_icon);
        }

        // カテゴリ名の設定
        textView.setText(categoryModel != null ? categoryModel.itemCategoryName : "");

        // 背景色の設定
        layout.setBackgroundResource(R.drawable.category_list_cell);
        // The background is reset before this loop for the same recycling reason. The loop stops
        // at the first id match, so with selected ids {3, 7} a row with id 7 is highlighted and a
        // row with id 5 keeps the plain background.
        if (this.isEnabled() && selectedCategoryModels != null) {
            for (CategoryModel selectedCategoryModel1 : selectedCategoryModels) {
                if (selectedCategoryModel1.itemCategoryId.longValue() == categoryModel.itemCategoryId.longValue()) {
                    layout.setBackgroundResource(R.drawable.category_list_cell_higilight);
                    break;
                }
            }
        }
    }

    private class OnDoneImageViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Without a callback, taps on the icon do nothing.
            if (callback != null) {
                callback.didSelectCategory(model);
            }
        }
    }

}
