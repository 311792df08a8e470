/*
 * Inflates a category cell layout into this view and fills its name label and background, either
 * as a "search all" row or as a plain category row. The constructor must run first, because both
 * configure methods find the cell and its label by id inside the inflated layout. Each configure
 * method copies this view's enabled state onto the cell and resets the background to the normal
 * drawable. It then switches to the top-cell drawable depending on where the given category sits
 * in the supplied list, matching by itemCategoryId.
 */
package net.calrovex.android.views.browse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.browse.model.CategoryModel;

public class CategoryListView extends LinearLayout {

	public CategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.category_list_cell_no_image, this);
	}

	public void configureSearchCell(CategoryModel categoryModel, List<CategoryModel> currentCategoryList){
		
		LinearLayout cell = (LinearLayout) findViewById(R.id.layout_category_list_cell);
		cell.setEnabled(isEnabled());
		TextView category_name = (TextView) findViewById(R.id.category_list_cell_name);
		StringBuilder stringBuilder = new StringBuilder();
		// The category-name prefix is added only for a category whose parent id is non-zero.
		// parentItemCategoryId is unboxed here, so it must be non-null whenever categoryModel is
		// non-null.
		if(categoryModel != null && categoryModel.parentItemCategoryId.longValue() != 0){
			stringBuilder.append(getContext().getString(R.string.all_category, categoryModel.itemCategoryName));
		}
		stringBuilder.append(getContext().getString(R.string.search_all_of_categories));
		category_name.setText(stringBuilder);
		cell.setBackgroundResource(R.drawable.bg_category_cell);
		
		if(currentCategoryList == null){
			return;
		}
		
		// The loop has no break, so only a match at the last index changes the background. For a
		// list of three with the match at index 2 the cell gets the top drawable; a match at index
		// 0 leaves the normal one.
		for(int i = 0 ; i < currentCategoryList.size() ; i++){
			CategoryModel content = currentCategoryList.get(i);
			if (content != null && categoryModel != null && content.itemCategoryId.longValue() == categoryModel.itemCategoryId.longValue()) {
				if(i == currentCategoryList.size() - 1){
					cell.setBackgroundResource(R.drawable.bg_category_top_cell);
				}
			}
		}
	}
	
	public void configureCell(CategoryModel categoryModel, List<CategoryModel> currentCategoryList){
		
		LinearLayout cell = (LinearLayout) findViewById(R.id.layout_category_list_cell);
		cell.setEnabled(isEnabled());
		TextView category_name = (TextView) findViewById(R.id.category_list_cell_name);
		category_name.setText(categoryModel != null ? categoryModel.itemCategoryName : "");
		cell.setBackgroundResource(R.drawable.bg_category_cell);
		
		// A disabled cell always keeps the normal background, whatever the list holds.
		if(!isEnabled() || currentCategoryList == null){
			return;
		}
		
		// Here a match at any position switches to the top drawable, and the first match ends the
		// search.
		for(CategoryModel content : currentCategoryList){
			if (content != null && categoryModel != null && content.itemCategoryId.longValue() == categoryModel.itemCategoryId.longValue()) {
				cell.setBackgroundResource(R.drawable.bg_category_top_cell);
				break;
			}
		}
	}

}
