/*
 * Routes row events from the card list container back to the fragment and its card models. A
 * delete drops a card from both the request model and the view, a photo tap opens the fragment's
 * photo dialog, and text changes are written straight into the card. When the front field loses
 * focus with text in it, and the back has neither text nor an image path, a translation of the
 * front may be requested. The card is then handed to TranslationCallback, which fills in the back.
 */
package net.calrovex.android.views.edit_cardset;

import android.text.TextUtils;

import java.util.Locale;

import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.dictionary.DictionaryLogic;
import net.calrovex.android.views.edit_cardset.view.EditCardListContainerLayout.EditCardListContainerLayoutCallback;

class CardListContainerCallback implements EditCardListContainerLayoutCallback {

    final EditCardListFragment fragment;

    CardListContainerCallback(EditCardListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void deleteButtonTapped(CardModel cardModel) {
        fragment.cardSetModelForRequest.cardModels.remove(cardModel);
        fragment.containerLayout.removeCardModel(cardModel);
    }

    @Override
    public void frontPhotoImageTapped(CardModel cardModel) {
        fragment.takeOrSelectPhoto(cardModel, true);
    }

    @Override
    public void backPhotoImageButtonTapped(CardModel cardModel) {
        fragment.takeOrSelectPhoto(cardModel, false);
    }

    @Override
    public void frontEditTextChanged(CardModel cardModel, String text) {
        // Every text change is written into the model at once, so the model follows the field
        // without a separate save step.
        cardModel.cardTextFront = text;
    }

    @Override
    public void backEditTextChanged(CardModel cardModel, String text) {
        cardModel.cardTextBack = text;
    }

    @Override
    public void frontEditTextFocusOut(CardModel cardModel) {
        if (!TextUtils.isEmpty(cardModel.cardTextFront)) {
            if (TextUtils.isEmpty(cardModel.cardTextBack)
                    && TextUtils.isEmpty(cardModel.cardImagePathBack)) {
                String sourceLang;
                String targetLang;
                // Create and clipboard sets use a fixed English-to-Japanese pair, and only when
                // isEnglishText accepts the front: "apple" passes, while any kana in the text
                // returns here without a request.
                if (fragment.editCardSetType == EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CREATE
                        || fragment.editCardSetType == EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CLIPBOARD) {
                    // 入力内容が全て英語の場合のみ、英語→日本語の翻訳扱いをする
                    if (!EditCardListFragment.isEnglishText(cardModel.cardTextFront)) {
                        return;
                    }
                    sourceLang = "en";
                    targetLang = "ja";
                } else {
                    // コピー編集の場合もマッピングの設定に応じて実行
                    if (fragment.editCardSetType == EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_COPY) {
                        sourceLang = fragment.cardSetModelForRequest.frontLangCd;
                        targetLang = fragment.cardSetModelForRequest.backLangCd;
                    } else {
                        sourceLang = fragment.cardSetModelForRaw.frontLangCd;
                        targetLang = fragment.cardSetModelForRaw.backLangCd;
                    }

                    if (TextUtils.isEmpty(sourceLang) || TextUtils.isEmpty(targetLang) ||
                            TextUtils.equals(sourceLang, targetLang)) {
                        return;
                    }
                }

                // Only a default locale equal to Locale.JAPAN (ja_JP) gets translations; plain
                // "ja" or en_US returns here without a request.
                if (!Locale.getDefault().equals(Locale.JAPAN)) {
                    return;
                }

                // The fragment is passed to the request, and the card itself goes to
                // TranslationCallback, so the reply lands on the card that lost focus even if
                // another card is edited meanwhile.
                DictionaryLogic dictionaryLogic = new DictionaryLogic();
                dictionaryLogic.translate(fragment, cardModel.cardTextFront, sourceLang,
                        targetLang, new TranslationCallback(this, cardModel));
            }
        }
    }

}
