/*
 * Builds the rows of a single-choice list with a sort section and a category section. The
 * constructor flattens the sort key strings and the category models into ListItem rows, in this
 * order: a header, one row per sort key, a second header, then one row per category. It adds them
 * all to the ArrayAdapter. getView draws each row by its type, reuses a recycled view only when
 * its tag holds the same ListItemType, and checks the radio button whose dataListPosition equals
 * the stored selected index. updateCheckStatus swaps both selected indexes and redraws, and
 * isEnabled keeps the headers from being tapped.
 */
package net.calrovex.android.views.browse.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.EnumSet;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZSystemServiceUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.logic.browse.model.CategoryModel;

public class SortEditListAdapter extends ArrayAdapter<Object> {

	private LayoutInflater inflater;

	private ArrayList<String> sortKeyList;
	private Integer selectedSortTypeIndex;
	private ArrayList<CategoryModel> categoryList;
	private Integer selectedCategoryIndex;

	public SortEditListAdapter(Context context, int textViewResourceId,
			ArrayList<String> sortKeyList, Integer selectedSortTypeIndex,
			ArrayList<CategoryModel> categoryList,
			Integer selectedCategoryIndex, CategoryModel categoryModel) {
		// Because getView is overridden here, the textViewResourceId handed to ArrayAdapter is not
		// what draws the rows.
		super(context, textViewResourceId);

		this.sortKeyList = sortKeyList;
		this.selectedSortTypeIndex = selectedSortTypeIndex;
		this.categoryList = categoryList;
		this.selectedCategoryIndex = selectedCategoryIndex;
		this.inflater = GZSystemServiceUtil.getLayoutInflater(context);

		// Rows are built only after the fields are set, because createObjects reads sortKeyList
		// and categoryList.
		for (ListItem listItem : createObjects(categoryModel)) {
			this.add(listItem);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ListItem listItem = (ListItem) this.getItem(position);

		if (listItem.listItemType == ListItemType.LIST_ITEM_HEADER) {
			ListItemType menuType = listItem.listItemType;
			// A sort row and a category row inflate the same layout but carry different tags, so a
			// recycled sort cell is inflated anew for a category row rather than reused.
			if (isDefferentMenuType(menuType, convertView)) {
				int layoutId = R.layout.detail_sort_header_view;
				convertView = inflater.inflate(layoutId, null);
			}
			view = convertView;
			// The tag records the row type for the next recycling check in isDefferentMenuType.
			view.setTag(menuType);

			TextView displayHeaderTitle = (TextView) view
					.findViewById(R.id.sort_title);
			displayHeaderTitle.setText(listItem.title);

		} else if (listItem.listItemType == ListItemType.LIST_ITEM_SORT) {
			ListItemType menuType = listItem.listItemType;
			if (isDefferentMenuType(menuType, convertView)) {
				int layoutId = R.layout.detail_sort_cell_view;
				convertView = inflater.inflate(layoutId, null);
			}
			view = convertView;
			view.setTag(menuType);

			TextView displayTitle = (TextView) view
					.findViewById(R.id.sort_title);
			displayTitle.setText(listItem.title);

			// The null check must come first: comparing the int position with the Integer unboxes
			// it. For example, with selectedSortTypeIndex 2 only the third sort row, at
			// dataListPosition 2, is checked.
			if (selectedSortTypeIndex != null
					&& listItem.dataListPosition == selectedSortTypeIndex) {
				RadioButton sortRadioButton = (RadioButton) view
						.findViewById(R.id.sort_radio_button);
				sortRadioButton.setChecked(true);
			} else {
				// A recycled view may still be checked from an earlier row, so every other row is
				// unchecked explicitly.
				RadioButton sortRadioButton = (RadioButton) view
						.findViewById(R.id.sort_radio_button);
				sortRadioButton.setChecked(false);
			}

		} else if (listItem.listItemType == ListItemType.LIST_ITEM_CATEGORY) {
			ListItemType menuType = listItem.listItemType;
			if (isDefferentMenuType(menuType, convertView)) {
				int layoutId = R.layout.detail_sort_cell_view;
				convertView = inflater.inflate(layoutId, null);
			}
			view = convertView;
			view.setTag(menuType);

			TextView displayTitle = (TextView) view
					.findViewById(R.id.sort_title);

			if (listItem.title.equals("ROOT")) {
				displayTitle.setText(getContext().getText(R.string.root));
			} else {
				displayTitle.setText(listItem.title);
			}

			Resources res = getContext().getResources();
			// isChileCategory is true for every category except the page's own one. Those rows are
			// drawn at 14sp with a 24dp left inset, and the current one at 17sp with a 12dp inset.
			if (listItem.isChileCategory) {
				displayTitle.setTextSize(14);
				displayTitle.setPadding(
						GZViewSizeConvertUtil.getPixelFromDp(res, 24), 0, 0, 0);
			} else {
				displayTitle.setTextSize(17);
				displayTitle.setPadding(
						GZViewSizeConvertUtil.getPixelFromDp(res, 12), 0, 0, 0);
			}

			if (selectedCategoryIndex != null
					&& listItem.dataListPosition == selectedCategoryIndex) {
				RadioButton sortRadioButton = (RadioButton) view
						.findViewById(R.id.sort_radio_button);
				sortRadioButton.setChecked(true);
			} else {
				RadioButton sortRadioButton = (RadioButton) view
						.findViewById(R.id.sort_radio_button);
				sortRadioButton.setChecked(false);
			}

		} else {
			view = convertView;
		}

		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		ListItem item = (ListItem) this.getItem(position);

		// Headers report disabled so the list does not treat them as clickable choices.
		if (item.listItemType == ListItemType.LIST_ITEM_HEADER) {
			return false;

		} else {
			return true;
		}
	}

	/**
	 * Returns true when there is no recycled view or its tag names another type. It expects every
	 * recycled view to carry the ListItemType tag that getView sets.
	 */
	private boolean isDefferentMenuType(ListItemType type, View convertView) {
		if (convertView == null) {
			return true;

		} else if (((ListItemType) convertView.getTag()).equals(type)) {
			return false;

		} else {
			return true;
		}
	}

	private ArrayList<ListItem> createObjects(CategoryModel thisCategoryModel) {
		ArrayList<ListItem> array = new ArrayList<ListItem>();

		// Headers get position -1 because they point into neither data list.
		ListItem headerSort = createListItem(ListItemType.LIST_ITEM_HEADER,
				getContext().getString(R.string.sort), -1);
		array.add(headerSort);

		// A null sort list or category list leaves only its header in that section.
		if (sortKeyList != null) {
			for (int i = 0; i < sortKeyList.size(); i++) {
				String sortTitle = sortKeyList.get(i);
				ListItem sortItem = createListItem(ListItemType.LIST_ITEM_SORT,
						sortTitle, i);
				array.add(sortItem);
			}
		}

		ListItem headerCategory = createListItem(
				ListItemType.LIST_ITEM_HEADER,
				getContext().getString(R.string.categories), -1);
		array.add(headerCategory);
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				CategoryModel model = categoryList.get(i);
				ListItem categoryItem = createListItem(
						ListItemType.LIST_ITEM_CATEGORY,
						model.itemCategoryName, i);
				// This is a reference comparison, so only the very same CategoryModel instance
				// passed to the constructor counts as the current category; an equal copy is drawn
				// as a child.
				categoryItem.isChileCategory = (model != thisCategoryModel);
				array.add(categoryItem);
			}
		}

		return array;
	}

	private ListItem createListItem(ListItemType listItemType, String title,
			int dataListPosition) {
		ListItem listItem = new ListItem();
		listItem.listItemType = listItemType;
		listItem.title = title;
		listItem.dataListPosition = dataListPosition;

		return listItem;
	}

	/**
	 * Only the check marks change: the rows built in the constructor stay as they are, and
	 * notifyDataSetChanged makes getView re-run the index comparisons.
	 */
	public void updateCheckStatus(Integer selectedSortTypeIndex,
			Integer selectedCategoryIndex) {
		this.selectedSortTypeIndex = selectedSortTypeIndex;
		this.selectedCategoryIndex = selectedCategoryIndex;

		this.notifyDataSetChanged();
	}

	public class ListItem {

		public ListItemType listItemType;

		public String title;

		/**
		 * 表示用ではなく、データの参照先として使う<br>
		 * ソートだったらソート名を表す文字列のリストへのポジション<br>
		 * カテゴリだったらカテゴリリストへのポジション<br>
		 */
		public int dataListPosition;

		/**
		 * Set only on category rows; getView reads it to pick text size and indent.
		 */
		public boolean isChileCategory;
	}

	public enum ListItemType {
		/** ヘッダー項目 */
		LIST_ITEM_HEADER, LIST_ITEM_SORT, LIST_ITEM_CATEGORY,

		/**
		 * createObjects never produces this type, and getView would return the convertView
		 * unchanged for it.
		 */
		LIST_ITEM_COUNT;

		/**
		 * Scans the constants for a matching ordinal and returns null when none matches. For
		 * example, 1 gives LIST_ITEM_SORT and 7 gives null.
		 */
		public static ListItemType valueOf(int ordinal) {
			ListItemType ret = null;
			for (ListItemType itemType : EnumSet.allOf(ListItemType.class)) {
				if (itemType.ordinal() == ordinal) {
					ret = itemType;
					break;
				}
			}
			return ret;
		}
	}

}
