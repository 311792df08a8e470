/*
 * Shows categories with row settings from a parallel Config list. Each position's Config decides
 * whether the row is enabled and whether its root view is shown, and the selected models go to
 * every cell. Row 0 is always drawn as an empty layout. configs must have an entry for every
 * position, or getView and isEnabled throw.
 */
package net.calrovex.android.views.browse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.views.browse.view.CategoryListView;

public class CategoryListAdapter extends ArrayAdapter<CategoryModel> {

    private List<CategoryListAdapter.Config> configs;

    private List<CategoryModel> selectedCategoryModels;

    public CategoryListAdapter(Context context, int resource, List<CategoryModel> objects,
            List<CategoryModel> selectedCategoryModels, List<Config> configs) {
        super(context, resource, objects);
        this.configs = configs;
        this.selectedCategoryModels = selectedCategoryModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryModel categoryModel = getItem(position);

        View itemView;
        // Only a CategoryListView is reused; the empty layout from row 0 fails this check and is
        // replaced.
        if (!(convertView instanceof CategoryListView)) {
            itemView = new CategoryListView(getContext(), null);
        } else {
            itemView = convertView;
        }

        Config settings = configs.get(position);
        itemView.setEnabled(settings.enabled);

        // Row 0 discards the view prepared above, along with its enabled state, and inflates the
        // empty layout anew on each call.
        if (position == 0) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_empty, parent, false);
        } else if (itemView.findViewById(R.id.root) != null){
            // Passes true for L1 and SECTION rows and false for L2 rows.
            GZViewUtil.setVisibilityGone(itemView.findViewById(R.id.root), !settings.indented);
            ((CategoryListView) itemView).configureCell(categoryModel, this.selectedCategoryModels);
        }

        return itemView;
    }

    @Override
    public boolean isEnabled(int position) {
        return configs.get(position).enabled;
    }

    /**
     * L1 is enabled and not indented, SECTION is neither, and L2 is both.
     */
    public enum Config {
        L1(true, false), SECTION(false, false), L2(true, true);

        boolean enabled;

        boolean indented;

        private Config(boolean enabled, boolean indented) {
            this.enabled = enabled;
            this.indented = indented;
        }
    }
}
