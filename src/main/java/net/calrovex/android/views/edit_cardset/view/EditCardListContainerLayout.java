/*
 * Keeps a vertical stack of EditCardListView children, one per CardModel, with the child order
 * matching the objects list so that a child's index equals its card's index. Each child is built
 * with click, focus and text listeners and is bound with its index through configureCell. When a
 * listener fires, it reads an int tag from the view, looks up that index in objects and reports
 * the CardModel to the container callback. Updates find a card by reference identity and forward
 * the change to the child at that index. After a removal, updateViews rebinds every remaining
 * child with its new index.
 */
package net.calrovex.android.views.edit_cardset.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.logic.cardset.model.CardModel;

public class EditCardListContainerLayout extends LinearLayout{

    /**
     * Stays null until setCallback is called, and every handler checks it before reporting.
     */
    EditCardListContainerLayoutCallback callback = null;

    /**
     * One instance is shared by all children and turns the tagged index of the edited view into
     * its CardModel.
     */
    private EditCardListView.EditCardListViewCallback editCardListViewCallback = new EditCardListView.EditCardListViewCallback() {
        /**
         * 表面テキスト変更時(属性キー値Tagによる, 編集カードの変更)
         * @param textView
         * @param text
         */
        @Override
        public void frontEditTextChanged(View textView, String text) {
            if (callback != null) {
                // The tag must hold an Integer. Unboxing a null tag throws NullPointerException,
                // and a tag of another type throws ClassCastException.
                int index = (int) textView.getTag();
                CardModel cardModel = objects.get(index);
                callback.frontEditTextChanged(cardModel, text.toString());
            }
        }

        /**
         * 裏面テキスト変更時(属性キー値Tagによる, 編集カードの変更)
         * @param textView
         * @param text
         */
        @Override
        public void backEditTextChanged(View textView, String text) {
            if (callback != null) {
                int index = (int) textView.getTag();
                CardModel cardModel = objects.get(index);
                callback.backEditTextChanged(cardModel, text.toString());
            }
        }
    };

    public EditCardListContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Cards stack top to bottom, which is also what getTopPx assumes.
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void setCallback(EditCardListContainerLayoutCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts empty so addCardModel works before setCardModels is ever called. It runs after
     * super() and before the rest of the constructor, even though it is declared below it.
     */
    ArrayList<CardModel> objects = new ArrayList<CardModel>();

    public void setCardModels(List<CardModel> objects) {
        // The caller's list is copied into a new ArrayList, so later adds or removes on that list
        // do not change this one.
        this.objects = new ArrayList<CardModel>(objects);
        // Iterates from last to first, inserting each view at 0, so the views end up in list
        // order. With cards A, B and C, C is inserted first, then B before it, then A, giving A,
        // B, C.
        for (int i = this.objects.size() - 1; i >= 0 ; i--) {
            CardModel cardModel = this.objects.get(i);
            EditCardListView cellCardView = makeEditCardListView(i, cardModel);
            this.addView(cellCardView, 0);
        }
    }

    public void addCardModel(CardModel cardModel) {
        this.objects.add(cardModel);
        // After the add the size is at least 1, so i is the new card's index. For example, two
        // existing cards give size 3 and i = 2, and the view is added at that same child index.
        int i = this.objects.size() == 0 ? 0 : this.objects.size() - 1;
        EditCardListView cellCradView = makeEditCardListView(i, cardModel);
        this.addView(cellCradView, i);
    }

    public void removeCardModel(CardModel cardModel) {
        // Matches by reference, so a card that is not in the list leaves the layout unchanged.
        Integer index = this.getTargetCardPosition(cardModel);
        if (index == null) {
            return;
        }
        // intValue() makes this call List.remove(int). Passing the Integer itself would call
        // remove(Object) and look for an Integer element instead.
        objects.remove(index.intValue());
        EditCardListView editCardListView = (EditCardListView)this.getChildAt(index);
        // delegateを無効化する
        editCardListView.setFrontEditTextFocusChangeListener(null);
        editCardListView.setCallback(null);
        this.removeViewAt(index);
        // Cards below the removed one now sit one index lower, so every child is bound again with
        // its new position.
        this.updateViews();
    }

    /**
     * This method and the other update methods share the same pattern: find the child by identity,
     * and ignore the card if it is not there.
     */
    public void updateFrontCardText(CardModel cardModel) {
        Integer index = this.getTargetCardPosition(cardModel);
        if (index == null) {
            return;
        }
        EditCardListView editCardListView = (EditCardListView)this.getChildAt(index);
        editCardListView.updateFrontCardText(cardModel);
    }

    public void updateBackCardText(CardModel cardModel) {
        Integer index = this.getTargetCardPosition(cardModel);
        if (index == null) {
            return;
        }
        EditCardListView editCardListView = (EditCardListView)this.getChildAt(index);
        editCardListView.updateBackCardText(cardModel);
    }

    public void updateCardImage(CardModel cardModel) {

        Integer index = this.getTargetCardPosition(cardModel);
        if (index == null) {
            return;
        }
        EditCardListView editCardListView = (EditCardListView)this.getChildAt(index);
        editCardListView.updateCardImage(cardModel);
    }

    /**
     * Each card is given the same height, so index 0 always gives 0. If 252dp converts to 504px,
     * index 3 gives 1512.
     */
    public int getTopPx(Resources resources, int index) {
        // カード1枚の高さを252dpの固定値として計算する
        return GZViewSizeConvertUtil.getPixelFromDp(resources, 252) * index;
    }

    public int getCardNumber() {

        // This counts the cards in objects, which matches the number of card children this layout
        // added.
        return this.objects.size();
    }

    /**
     * Each child gets its own listener instances, but they all read the container's current
     * objects and callback at the moment they fire.
     */
    private EditCardListView makeEditCardListView(int i, CardModel cardModel) {
        EditCardListView cellCradView = new EditCardListView(getContext(), null);
        cellCradView.setDeleteButtonOnClickListener(new DeleteButtonClickListener());
        cellCradView.setFrontPhotoImageOnClickListener(new FrontPhotoImageClickListener());
        cellCradView.setBackPhotoImageOnClickListener(new BackPhotoImageClickListener());
        cellCradView.setFrontEditTextFocusChangeListener(new OnFrontEditTextFocusChangeListener());
        cellCradView.setCallback(this.editCardListViewCallback);
        cellCradView.configureCell(i, cardModel);
        return cellCradView;
    }

    /**
     * Assumes that the child at each index i is the EditCardListView for objects[i]; every child
     * is cast and bound with its current position.
     */
    private void updateViews() {
        for (int i = 0; i < this.objects.size(); i++) {
            CardModel cardModel = this.objects.get(i);
            EditCardListView editCardListView = (EditCardListView)this.getChildAt(i);
            editCardListView.configureCell(i, cardModel);
        }
    }

    /**
     * CardModel要素から更新を行うViewのindexを取得する.
     * @param cardModel
     * @return
     */
    private Integer getTargetCardPosition(CardModel cardModel) {
        // Uses == rather than equals, so an equal but separate CardModel does not match.
        for (int i = 0; i < this.objects.size(); i++) {
            if (cardModel == this.objects.get(i)) {
                return i;
            }
        }

        return null;
    }

    public interface EditCardListContainerLayoutCallback {

        void frontEditTextFocusOut(CardModel cardModel);

        void frontEditTextChanged(CardModel cardModel, String text);

        void backEditTextChanged(CardModel cardModel, String text);

        /**
         * 削除ボタン押下時
         * @param cardModel
         */
        void deleteButtonTapped(CardModel cardModel);

        /**
         * 表面写真ボタン押下時
         */
        void frontPhotoImageTapped(CardModel cardModel);

        /**
         * 裏面写真ボタン押下時
         */
        void backPhotoImageButtonTapped(CardModel cardModel);
    }

    private class DeleteButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ignores the tap unless GZClickEventUtil.isClickEvent() returns true, or when no
            // callback is set.
            if (!GZClickEventUtil.isClickEvent() || callback == null) {
                return;
            }

            // Reads the same int index tag as the text and photo handlers.
            int index = (int)v.getTag();
            CardModel cardModel = objects.get(index);
            callback.deleteButtonTapped(cardModel);
        }
    }

    private class FrontPhotoImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Front and back photo taps resolve their card through the view tag in the same way as
            // the delete button.
            if (callback != null) {
                int index = (int) v.getTag();
                CardModel cardModel = objects.get(index);
                callback.frontPhotoImageTapped(cardModel);
            }
        }
    }

    private class BackPhotoImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (callback != null) {
                int index = (int) v.getTag();
                CardModel cardModel = objects.get(index);
                callback.backPhotoImageButtonTapped(cardModel);
            }
        }
    }

    private class OnFrontEditTextFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Reports only when the front text loses focus. Gaining focus is ignored.
            if (!hasFocus && callback != null) {
                int index = (int) v.getTag();
                CardModel cardModel = objects.get(index);
                callback.frontEditTextFocusOut(cardModel);
            }
        }
    }
}
