/*
 * Builds the library top page as a fixed list of nine rows. Row 0 is a find-theme entry, or an
 * empty placeholder while a category filter is set. Rows 1 to 8 are four pairs of a section title
 * followed by a horizontal collection, for recommended, popular, new and official content. A set
 * category model switches every title to its filtered string with the category name and hides the
 * recommended settings button. Callers fill the four public lists and set the listeners, which
 * getView reads each time a row binds, and views are recycled by comparing string tags.
 */
package net.calrovex.android.views.browse.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.browse.view.LibraryTopCollectionView;

public class LibraryTopAdapter extends BaseAdapter {

    /**
     * Non-null means the page is filtered by this category; clearCategoryModel is the only way
     * back to the unfiltered page.
     */
    private CategoryModel categoryModel;

    /**
     * Callers assign this list and the other three directly. Each is passed to its collection row
     * on every bind, so the adapter must be notified after one is replaced.
     */
    public ArrayList<ContentModel> recommendedContentModels;

    private View.OnClickListener onSectionRightSideMenuClickListener;

    public ArrayList<ContentModel> popularContentModels;

    public ArrayList<ContentModel> newContentModels;

    public ArrayList<ContentModel> officialContentModels;

    private Context context;

    private SearchView.OnQueryTextListener onQueryTextListener;

    /**
     * Drawn on both find-theme dividers and on the top divider of every section title except the
     * one in row 1.
     */
    private Drawable dividerDrawable;

    private View.OnClickListener onFindThemeClickListener;

    /**
     * Listeners for the right-hand button of the four title rows. The settings listener is
     * attached in row 1 even while filtered, but the button is hidden then.
     */
    private View.OnClickListener onRecommendedContentSettingsClickListener,
            onPopularContentMoreClickListener, onNewContentMoreClickListener,
            onOfficialContentMoreClickListener;

    /**
     * Item click listeners for the four collection rows. Each must be set before its row binds,
     * because getCollectionView builds the row's tag from its hash code.
     */
    private AdapterView.OnItemClickListener onRecommendedContentItemClickListener,
            onPopularContentItemClickListener, onNewContentItemClickListener,
            onOfficialContentItemClickListener;

    public LibraryTopAdapter(Context context, CategoryModel categoryModel, Drawable dividerDrawable) {
        this.context = context;
        this.dividerDrawable = dividerDrawable;
        this.categoryModel = categoryModel;
    }

    @Override
    public int getCount() {
        // Always nine rows, even when a list is null or empty.
        return 9;
    }

    @Override
    public boolean isEnabled(int position) {
        // Row 0 and the odd title rows are disabled as list items, and the even collection rows 2,
        // 4, 6 and 8 are enabled. Any other position gives false.
        switch (position) {
        case 0:
            return false;
        case 1:
            return false;
        case 2:
            return true;
        case 3:
            return false;
        case 4:
            return true;
        case 5:
            return false;
        case 6:
            return true;
        case 7:
            return false;
        case 8:
            return true;
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since no row is backed by an item.
        return position;
    }

    @Override
    public ContentModel getItem(int position) {
        // No row stands for a single item, so every position gives null.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;

        // Each position maps to one row kind; a position above 8 leaves itemView null.
        switch (position) {
        case 0:
            if (categoryModel == null) {
                itemView = getFindThemeSectionView(position, convertView, parent);
            } else {
                itemView = getEmptyView(position, convertView, parent);
            }
            break;

        case 1:
            // Filtered titles pass the category name as the format argument of the matching
            // filtered string.
            String text1 = categoryModel == null ? context
                    .getString(R.string.recommended_contents_section)
                    : context.getString(R.string.recommended_contents_section_filtered,
                            categoryModel.itemCategoryName);
            // Row 1 labels its button with the settings string, while the other title rows use the
            // more string.
            itemView = getSectionTitleView(text1, context.getString(R.string.list_settings),
                    onRecommendedContentSettingsClickListener, position, convertView, parent);
            // hide the settings button when filtered by category
            if (categoryModel != null) {
                ((TextView) itemView.findViewById(R.id.more)).setVisibility(View.GONE);
            }
            break;

        case 2:
            // Each collection row gets its own list and item click listener. The popular, new and
            // official cases below differ only in those two arguments.
            itemView = getCollectionView(recommendedContentModels,
                    onRecommendedContentItemClickListener, position, convertView, parent);
            break;

        case 3:
            String text2 = categoryModel == null ? context
                    .getString(R.string.popular_contents_section) : context.getString(
                    R.string.popular_contents_section_filtered, categoryModel.itemCategoryName);
            itemView = getSectionTitleView(text2, context.getString(R.string.list_more),
                    onPopularContentMoreClickListener, position, convertView, parent);
            break;

        case 4:
            itemView = getCollectionView(popularContentModels,
                    onPopularContentItemClickListener, position, convertView, parent);
            break;

        case 5:
            String text3 = categoryModel == null ? context
                    .getString(R.string.new_contents_section) : context.getString(
                    R.string.new_contents_section_filtered, categoryModel.itemCategoryName);
            itemView = getSectionTitleView(text3, context.getString(R.string.list_more),
                    onNewContentMoreClickListener, position, convertView, parent);
            break;

        case 6:
            itemView = getCollectionView(newContentModels, onNewContentItemClickListener, position,
                    convertView, parent);
            break;
        case 7:
            String text4 = categoryModel == null ? context
                    .getString(R.string.official_contents_section) : context.getString(
                    R.string.official_contents_section_filtered, categoryModel.itemCategoryName);
            itemView = getSectionTitleView(text4, context.getString(R.string.list_more),
                    onOfficialContentMoreClickListener, position, convertView, parent);
            break;
        case 8:
            itemView = getCollectionView(officialContentModels,
                    onOfficialContentItemClickListener, position, convertView, parent);
            break;
        }

        return itemView;
    }

    private View getCategoryFilteredSectionTitleView(String title, View.OnClickListener menuClickListener, View convertView,
            ViewGroup parent) {
        if (convertView == null || !convertView.getTag().equals("category_filtered_section")) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_section, parent,
                    false);
            convertView.setTag("category_filtered_section");
        }
        ((TextView) convertView.findViewById(R.id.text))
                .setText(title);

        TextView moreText = (TextView) convertView.findViewById(R.id.more);
        moreText.setText(R.string.popular_and_new_list_cancel_filter);
        moreText.setOnClickListener(menuClickListener);
        moreText.setVisibility(View.GONE);
        return convertView;
    }

    private View getSearchSectionView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !convertView.getTag().equals("search section")) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
            convertView.setTag("search section");
        }
        SearchView searchView = (SearchView) convertView.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(onQueryTextListener);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(context.getString(R.string.user_top_search_query_hint));
        return convertView;
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        // The placeholder is recycled only when its tag shows it is one; otherwise a new one is
        // inflated and tagged.
        if (convertView == null || !convertView.getTag().equals("empty item")) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false);
            convertView.setTag("empty item");
        }
        return convertView;
    }

    private View getFindThemeSectionView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !convertView.getTag().equals("find theme section")) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_settings, parent,
                    false);
            convertView.setTag("find theme section");
        }
        // Both dividers get the same drawable on every bind, including when the view is recycled.
        setBackground(convertView.findViewById(R.id.divider1), dividerDrawable);
        setBackground(convertView.findViewById(R.id.divider2), dividerDrawable);

        ((TextView) convertView.findViewById(R.id.text)).setText(R.string.theme_find_section);
        // The listener sits on the row view itself, so the row reacts to clicks even though
        // isEnabled(0) returns false.
        convertView.setOnClickListener(onFindThemeClickListener);

        return convertView;
    }

    private View getSectionTitleView(String title, String moreButtonText,
            View.OnClickListener menuClickListener, int position, View convertView, ViewGroup parent) {
        // All four title rows share the "section" tag, so one can be recycled for another. Every
        // bind then resets the text, the listener and the button visibility.
        if (convertView == null || !convertView.getTag().equals("section")) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_filtered_section,
                    parent,
                    false);
            convertView.setTag("section");
        }
        // Only row 1 gets no top divider: row 1 gets null, and rows 3, 5 and 7 get the divider
        // drawable.
        setBackground(convertView.findViewById(R.id.divider1), position != 1 ? dividerDrawable
                : null);

        ((TextView) convertView.findViewById(R.id.text)).setText(title);

        TextView moreText = (TextView) convertView.findViewById(R.id.more);
        moreText.setText(moreButtonText);
        moreText.setOnClickListener(menuClickListener);
        // getView always passes a string from getString here, so the button is shown. This also
        // restores a button that was hidden in a recycled row-1 view.
        GZViewUtil.setVisibilityGone(moreText, moreButtonText ==  null);
        
        return convertView;
    }

    private void setBackground(View v, Drawable background) {
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(background);
        } else {
            v.setBackgroundDrawable(background);
        }
    }

    private View getCollectionView(ArrayList<?> recommendedContentModels,
            AdapterView.OnItemClickListener onRecommendedContentItemClickListener, int position,
            View convertView, ViewGroup parent) {
        // Tagging with the listener's hash code limits a recycled collection view to rows with the
        // same listener. A null listener makes this line throw a NullPointerException.
        final String TAG = String.valueOf(onRecommendedContentItemClickListener.hashCode());
        View itemView;
        if (convertView != null && convertView.getTag().equals(TAG)) {
            itemView = convertView;
        } else {
            itemView = new LibraryTopCollectionView(context, null);
            itemView.setTag(TAG);
        }

        ((LibraryTopCollectionView) itemView).configureRelatedView(recommendedContentModels);
        ((LibraryTopCollectionView) itemView)
                .setOnItemClickListener(onRecommendedContentItemClickListener);

        return itemView;
    }

    /**
     * Notifies at once, so every row rebinds: row 0 becomes the find-theme entry and the titles
     * lose the category name.
     */
    public void clearCategoryModel() {
        this.categoryModel = null;
        notifyDataSetChanged();
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener onQueryTextListener) {
        this.onQueryTextListener = onQueryTextListener;
    }

    public void setOnFindThemeClickListener(View.OnClickListener onFindThemeClickListener) {
        this.onFindThemeClickListener = onFindThemeClickListener;
    }

    /**
     * A listener set through these setters takes effect at the next bind of its row, not on rows
     * already drawn.
     */
    public void setOnRecommendedContentSettingsClickListener(
            View.OnClickListener onRecommendedContentSettingsClickListener) {
        this.onRecommendedContentSettingsClickListener = onRecommendedContentSettingsClickListener;
    }

    public void setOnPopularContentMoreClickListener(
            View.OnClickListener onPopularContentMoreClickListener) {
        this.onPopularContentMoreClickListener = onPopularContentMoreClickListener;
    }

    public void setOnNewContentMoreClickListener(View.OnClickListener onNewContentMoreClickListener) {
        this.onNewContentMoreClickListener = onNewContentMoreClickListener;
    }

    public void setOnOfficialContentMoreClickListener(
            View.OnClickListener onOfficialContentMoreClickListener) {
        this.onOfficialContentMoreClickListener = onOfficialContentMoreClickListener;
    }

    public void setOnRecommendedContentItemClickListener(
            AdapterView.OnItemClickListener onRecommendedContentItemClickListener) {
        this.onRecommendedContentItemClickListener = onRecommendedContentItemClickListener;
    }

    public void setOnPopularContentItemClickListener(
            AdapterView.OnItemClickListener onPopularContentItemClickListener) {
        this.onPopularContentItemClickListener = onPopularContentItemClickListener;
    }

    public void setOnNewContentItemClickListener(
            AdapterView.OnItemClickListener onNewContentItemClickListener) {
        this.onNewContentItemClickListener = onNewContentItemClickListener;
    }

    public void setOnOfficialContentItemClickListener(
            AdapterView.OnItemClickListener onOfficialContentItemClickListener) {
        this.onOfficialContentItemClickListener = onOfficialContentItemClickListener;
    }

    public void setOnSectionRightSideMenuClickListener(
            View.OnClickListener onSectionRightSideMenuClickListener) {
        this.onSectionRightSideMenuClickListener = onSectionRightSideMenuClickListener;
    }

}
