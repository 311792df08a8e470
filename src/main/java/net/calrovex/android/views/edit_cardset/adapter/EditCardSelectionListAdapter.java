/*
 * Adapts ContentModel items into EditCardSelectionListView rows that behave as a single-choice
 * radio list. The adapter keeps only the selected position, and getView checks a row's radio
 * button exactly when its position equals selectedIndex. setSelectedIndex does not redraw
 * anything, so the list changes only when rows are bound again. The row callback, which can be set
 * through either of two setters, is handed to every row each time it is bound.
 */
package net.calrovex.android.views.edit_cardset.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.edit_cardset.view.EditCardSelectionListView;

/**
 * カード選択リスト adapter
 */
public class EditCardSelectionListAdapter<T extends ContentModel> extends ArrayAdapter<T> {

    /**
     * 選択中のラジオボタンの位置
     */
    int selectedIndex = -1;

    /**
     * Passed to every row in configureContentCell and fixed at construction unless reassigned,
     * since the field is public.
     */
    public EditCardSelectionListView.ItemCountTextType itemCountTextType;
    private EditCardSelectionListView.EditCardSelectionListCallback editCardSelectionListCallback;

    public EditCardSelectionListAdapter(Context context, int resource, List<T> objects, EditCardSelectionListView.ItemCountTextType itemCountTextType) {
        super(context, resource, objects);
        this.itemCountTextType = itemCountTextType;
    }

    public EditCardSelectionListAdapter(Context context, int resource, List<T> objects) {
        // Callers that omit the text type get TEXT_TYPE_STUDIED_LIKE.
        this(context, resource, objects, EditCardSelectionListView.ItemCountTextType.TEXT_TYPE_STUDIED_LIKE);
    }

    public void setCallBack(EditCardSelectionListView.EditCardSelectionListCallback editCardSelectionListCallback) {
        // Same field as setEditCardSelectionListCallBack, so whichever setter runs last wins.
        this.editCardSelectionListCallback = editCardSelectionListCallback;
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

        T itemModel = getItem(position);

        // 初回のみViewを作成
        if (convertView == null) {
            convertView = new EditCardSelectionListView(getContext(), null);
        }

        // ラジオボタンの状態を設定
        RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.selectCheckBox);
        // The starting value of -1 matches no position, so no row is checked until an index is
        // set. Both branches are needed because a recycled view may still be checked from the row
        // it showed before.
        if (selectedIndex == position) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }

        // セルにデータ設定
        EditCardSelectionListView view = (EditCardSelectionListView) convertView;
        // The row position goes to the cell along with the model and the text type.
        view.configureContentCell(itemModel, itemCountTextType, position);
        // Set on every bind, so a callback changed later reaches each row the next time it is
        // drawn.
        view.setCallBack(editCardSelectionListCallback);

        return convertView;
    }

    /**
     * リストアイテムViewエンティティdelegate設定
     *
     * @param editCardSelectionListCallback
     */
    public void setEditCardSelectionListCallBack(
            EditCardSelectionListView.EditCardSelectionListCallback editCardSelectionListCallback) {
        this.editCardSelectionListCallback = editCardSelectionListCallback;
    }

    /**
     * 選択中のラジオボタンの位置設定
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        // Only stores the index; the adapter needs to be redrawn, for example with
        // notifyDataSetChanged, before the radio buttons reflect it.
        selectedIndex = index;
    }
}
