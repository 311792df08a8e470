/*
 * Adapts a list of CategoryModel rows into CategorySelectionView cells, pairing each position with
 * a Config entry that decides whether that row is enabled and indented. The configs list is read
 * by the same index as the items, so it needs at least as many entries as the item list. getView
 * builds a cell only when no recycled view is offered and attaches the callback once at creation.
 * It then binds the data and hides the indent view for rows that are not indented. isEnabled
 * reports the same flag to the list, so disabled rows are not selectable.
 */
package net.calrovex.android.views.edit_cardset.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.views.edit_cardset.CategorySelectionFragmentCallback;
import net.calrovex.android.views.edit_cardset.view.CategorySelectionView;

public class CategorySelectionAdapter extends ArrayAdapter<CategoryModel> {

    /**
     * The single chosen category, passed to each cell so that row can show the selected icon.
     */
    private CategoryModel selectedCategoryModel;

    /**
     * Categories whose rows get the highlighted background, passed unchanged to each cell.
     */
    private List<CategoryModel> selectedCategoryModels;

    private List<Config> configs = null;

    protected CategorySelectionFragmentCallback callback;

    /**
     * セルの表示設定及び使用可否設定
     */
    public enum Config {

        /**
         * L1 and L2 rows are enabled and only L2 is indented, while SECTION rows are disabled and
         * flush.
         */
        L1(true, false),
        SECTION(false, false),
        L2(true, true)
        ;

        boolean enabled;

        boolean indented;

        Config(boolean enabled, boolean indented) {
            this.enabled = enabled;
            this.indented = indented;
        }

    }

    public CategorySelectionAdapter(
            Context context,
            int resource,
            List<CategoryModel> objects,
            CategoryModel selectedCategoryModel,
            List<CategoryModel> selectedCategoryModels,
            List<Config> configs,
            CategorySelectionFragmentCallback callback) {

        super(context, resource, objects);
        this.selectedCategoryModel = selectedCategoryModel;
        this.selectedCategoryModels = selectedCategoryModels;
        this.configs = configs;
        this.callback = callback;
    }


    /**
     * リストアイテムView作成
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryModel itemModel = getItem(position);
        // 初回のみViewを作成
        if (convertView == null) {
            convertView = new CategorySelectionView(getContext(), null);
            CategorySelectionView view = (CategorySelectionView) convertView;
            // The callback is attached only when a view is created, so a recycled view keeps the
            // callback it was given by this adapter.
            view.setCallback(this.callback);
        }
        // セルの使用可否を設定
        convertView.setEnabled(configs.get(position).enabled);
        // セルにデータ設定
        CategorySelectionView view = (CategorySelectionView) convertView;
        // configureCell reads the view's own isEnabled, so the setEnabled call above must come
        // first. Afterwards the indent view is hidden unless the row's Config is indented, so an
        // L2 row keeps its indent and an L1 row loses it.
        view.configureCell(itemModel, this.selectedCategoryModel, this.selectedCategoryModels);
        // インデントの設定
        GZViewUtil.setVisibilityGone(view.findViewById(R.id.categoryListCellIndent), !configs.get(position).indented);
        return convertView;
    }

    /**
     * セルの使用可否の判定
     *
     * @param position
     * @return
     */
    @Override
    public boolean isEnabled(int position) {
        // Uses the same Config flag as getView, so a row drawn as disabled is also not selectable.
        return configs.get(position).enabled;
    }

}
