/*
 * Fragment that shows the editable list of cards for a card set and leads on to the next screen.
 * Arguments give it a raw set (the set being edited), a request set (the working copy that is
 * changed and passed on) and a mode; configureCardSetModel fills in what is missing before the
 * container layout is bound to the request set's card list. Row events, footer buttons, the photo
 * dialog and upload replies are handled by small package classes that reach into the
 * package-private fields. The main shared fields are selectedCardModel and
 * selectedImageButtonIsFront, which carry the chosen card and side from takeOrSelectPhoto through
 * onActivityResult to IconUploadCallback.
 */
package net.calrovex.android.views.edit_cardset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZImageUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.cardset.edit.EditCardSetLogic;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.edit_cardset.view.EditCardListContainerLayout;
import net.calrovex.android.views.edit_cardset.view.EditCardListContainerLayout.EditCardListContainerLayoutCallback;
import net.calrovex.android.views.edit_cardset.view.EditCardListFooterView;

public class EditCardListFragment extends Fragment {

    // 編集・新規作成カードセットto編集カード一覧画面
    CardSetModel cardSetModelForRaw;
    /**
     * Working set whose cardModels list backs the container rows and is changed by the listeners;
     * validation checks it and the next screen receives it.
     */
    CardSetModel cardSetModelForRequest;
    /**
     * The mode may arrive null from the arguments; configureCardSetModel then picks one from which
     * of the two sets are present.
     */
    EditCardSetFragment.EditCardSetType editCardSetType;
    EditCardListContainerLayout containerLayout;
    EditCardListContainerLayoutCallback editCardListContainerLayoutCallback = new CardListContainerCallback(
            this);
    /**
     * Holds the clipboard card between onCreate and onActivityCreated, and afterwards the card
     * whose photo is being taken, picked or deleted.
     */
    CardModel selectedCardModel;
    boolean selectedImageButtonIsFront;
    private boolean showAddCardButton;

    /**
     * One callback instance serves every upload, and it reads the selection fields when the reply
     * arrives, not when the upload starts.
     */
    private Callback iconUpdateCallback = new IconUploadCallback(this);

    /**
     * Request codes checked in onActivityResult. PhotoOptionClickListener passes the literal
     * values 1 and 2, which must stay equal to these.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;

    /**
     * Factory for the create, edit and copy flows. The mode may be null, and configureCardSetModel
     * then decides it.
     */
    public static EditCardListFragment newInstance(
            CardSetModel cardSetModelForRaw, CardSetModel cardSetModelForRequest,
            EditCardSetFragment.EditCardSetType editCardSetType) {
        EditCardListFragment fragment = new EditCardListFragment();
        Bundle args = new Bundle();
        args.putSerializable("cardSetModelForRaw", cardSetModelForRaw);
        args.putSerializable("cardSetModelForRequest", cardSetModelForRequest);
        args.putSerializable("editCardSetType", editCardSetType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clipboard factory. It stores no mode, so onCreate sets the clipboard mode only when
     * clipboardText is non-empty; with empty text the mode stays null and is resolved like the
     * other factory's null case.
     */
    public static EditCardListFragment newInstance(CardSetModel cardSetModelForRaw,
                                                   CardSetModel cardSetModelForRequest, String clipboardText,
                                                   String clipboardTranslatedText) {
        EditCardListFragment fragment = new EditCardListFragment();
        Bundle args = new Bundle();
        args.putSerializable("cardSetModelForRaw", cardSetModelForRaw);
        args.putSerializable("cardSetModelForRequest", cardSetModelForRequest);
        args.putSerializable("clipItem", clipboardText);
        args.putSerializable("translatedClipItem", clipboardTranslatedText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            this.cardSetModelForRaw = (CardSetModel) arguments
                    .getSerializable("cardSetModelForRaw");
            this.cardSetModelForRequest = (CardSetModel) arguments
                    .getSerializable("cardSetModelForRequest");
            this.editCardSetType = (EditCardSetFragment.EditCardSetType) arguments
                    .getSerializable("editCardSetType");

            // These keys are absent when the first factory was used, so both reads give null and
            // the clipboard branch is skipped.
            String clipItem = (String) arguments.getSerializable("clipItem");
            String translatedClipItem = (String) arguments.getSerializable("translatedClipItem");
            if (!TextUtils.isEmpty(clipItem)) {
                editCardSetType = EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CLIPBOARD;
                // The clipboard card waits in selectedCardModel until onActivityCreated adds it to
                // the list; its back is null when no translated text was passed.
                selectedCardModel = new CardModel();
                selectedCardModel.cardTextFront = clipItem;
                selectedCardModel.cardTextBack = translatedClipItem;
            }
        }

        // Without this call onCreateOptionsMenu is never invoked and the next button does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_cardset,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Screen tracking decides by the raw set alone: edit when one was given, otherwise create,
        // which also covers copies.
        if (cardSetModelForRaw != null) {
            GZGAIManager.sendAppView(Screen.EDIT_SET);
        } else {
            GZGAIManager.sendAppView(Screen.CREATE_NEW_SET);
        }

        // タイトル文字設定
        if (editCardSetType == null
                || editCardSetType == EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CREATE) {
            getActivity().setTitle(R.string.edit_cardset_title_create);
        } else {
            getActivity().setTitle(R.string.edit_cardset_title_edit_default);
        }

        // EditCardSetModel設定
        configureCardSetModel();

        // コンテナレイアウトの取得
        containerLayout = (EditCardListContainerLayout) getView().findViewById(
                R.id.cardList);

        // 1行目カードモデル作成
        showAddCardButton = true;
        // The clipboard card goes into the list that configureCardSetModel left empty, once: a
        // view rebuilt on the way back finds it there. No add button is offered, so the set holds
        // just this card.
        if (editCardSetType == EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CLIPBOARD) {
            getActivity().setTitle(R.string.edit_cardset_title_create);
            showAddCardButton = false;
            if (cardSetModelForRequest.cardModels.isEmpty()) {
                cardSetModelForRequest.cardModels.add(selectedCardModel);
            }
        }
        // The container is bound to the request set's list, and the listeners keep the list and
        // the container in step by changing both.
        containerLayout.setCardModels(cardSetModelForRequest.cardModels);
        containerLayout.setCallback(editCardListContainerLayoutCallback);

        // ボタンレイアウト設定
        EditCardListFooterView footerView = new EditCardListFooterView(getActivity(), null);
        footerView.setOnAddCardButtonClickListener(new AddCardButtonClickListener(this), showAddCardButton);
        footerView.setOnShowDetailButtonClickListener(new ShowDetailButtonClickListener(this));
        containerLayout.addView(footerView);

    }

    @Override
    public void onDestroyView() {
        // Dismisses the saving dialog that updateIcon may have shown, so it does not stay up once
        // the view is gone.
        super.onDestroyView();

        ((GZBaseActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_edit_next, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {

            case R.id.nextButton:
                // イベントチェック
                if (!GZClickEventUtil.isClickEvent()) {
                    // A rejected tap returns false, so the item is left unconsumed.
                    return result;
                }

                // Clipboard sets skip the blank-card validation and go straight to the selection
                // list.
                if (editCardSetType == EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CLIPBOARD) {
                    EditCardSelectionListFragment editCardSelectionListFragment = EditCardSelectionListFragment
                            .newInstance(GZPreferenceManager.sharedManager().getMemberId(),
                                    cardSetModelForRequest,
                                    EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CLIPBOARD);
                    ((GZBaseActivity) getActivity()).pushContent(editCardSelectionListFragment);
                } else {
                    // カードデータ必須バリデートチェック
                    EditCardSetLogic.EditCardSetError validateError = EditCardSetLogic
                            .validateCardModels(getActivity(), cardSetModelForRequest);
                    // On an error the message dialog is shown and the item is consumed. For a
                    // blank card the list also scrolls to it: if the third card is blank, indexOf
                    // gives 2 and ScrollToCardRunnable scrolls to that row.
                    if (validateError != null) {

                        // エラーの場合
                        if (validateError.code == EditCardSetLogic.EditCardSetLogicErrorCode.ERROR_BLANK_CARD_EXIST) {
                            CardModel invalidCardModel = (CardModel) validateError.userInfo
                                    .get("cardModel");
                            int index = cardSetModelForRequest.cardModels
                                    .indexOf(invalidCardModel);
                            // An index of -1 means the reported card is not in the list, so no
                            // scroll is posted.
                            if (index != -1) {
                                getView().post(new ScrollToCardRunnable(this, index));
                            }
                        }

                        // エラーメッセージ表示
                        AlertDialog alertDialog = GZAlertDialogUtil.createErrorMessage(
                                getActivity(), validateError.description);
                        alertDialog.show();

                        return true;
                    }
                    // Create goes on to the selection list, while edit and copy go to
                    // EditCardSetFragment with the same mode.
                    if (editCardSetType == EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CREATE) {
                        // 新規追加の場合
                        // 言語選択画面に遷移
                        EditCardSelectionListFragment editCardSelectionListFragment = EditCardSelectionListFragment
                                .newInstance(GZPreferenceManager.sharedManager()
                                                .getMemberId(), cardSetModelForRequest,
                                        EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CREATE);
                        ((GZBaseActivity) getActivity()).pushContent(editCardSelectionListFragment);

                    } else {

                        EditCardSetFragment editCardSetFragment = EditCardSetFragment.newInstance(
                                cardSetModelForRequest, editCardSetType);
                        ((GZBaseActivity) getActivity()).pushContent(editCardSetFragment);
                    }
                }

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    // Methods
    private void configureCardSetModel() {
        // Only a null or clipboard mode is resolved here; create, copy and edit modes passed in
        // are kept. With a raw set, the working copy comes from modelForEditing and the mode
        // becomes edit, even for clipboard input. With neither set, a new set is made: it holds
        // one blank card in create mode, or stays empty for the clipboard card. A request set with
        // no raw set and no mode is treated as a copy.
        if (editCardSetType == null
                || editCardSetType == EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CLIPBOARD) {
            if (cardSetModelForRaw != null) {
                // 編集モード 作成モデルを設定
                cardSetModelForRequest = cardSetModelForRaw.modelForEditing();
                editCardSetType = EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_EDIT;

            } else if (cardSetModelForRequest == null) {
                // 新規作成モード 作成モデルを設定
                cardSetModelForRequest = new CardSetModel();
                cardSetModelForRequest.cardModels = new ArrayList<>();

                // The clipboard card is added later in onActivityCreated, so the list stays empty
                // here and the mode stays clipboard.
                if (editCardSetType != EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CLIPBOARD) {
                    CardModel firstCardModel = new CardModel();
                    cardSetModelForRequest.cardModels.add(firstCardModel);
                    editCardSetType = EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_CREATE;
                }


            } else if (editCardSetType == null) {
                // コピーモード
                editCardSetType = EditCardSetFragment.EditCardSetType.EDIT_CARD_SET_TYPE_COPY;
            }
        }
    }

    /**
     * Records the card and side before showing the dialog, because the dialog listeners,
     * onActivityResult and IconUploadCallback all read them later. Delete is offered only when
     * that side already has an image URL, so the list has two or three entries.
     */
    final void takeOrSelectPhoto(CardModel cardModel, boolean isFront) {
        // 選択・カメラオプション作成
        this.selectedCardModel = cardModel;
        this.selectedImageButtonIsFront = isFront;

        // 表示オプションリスト作成
        Activity activity = getActivity();

        String title = activity.getString(R.string.select_photo_title);
        String takePhoto = activity.getString(R.string.select_photo_take);
        String selectPhoto = activity.getString(R.string.select_photo_select);
        String deletePhoto = activity.getString(R.string.select_photo_delete);

        boolean deleteable;
        if (isFront) {
            deleteable = !TextUtils.isEmpty(cardModel.cardImageUrlFront);
        } else {
            deleteable = !TextUtils.isEmpty(cardModel.cardImageUrlBack);
        }

        String[] items;
        if (deleteable) {
            items = new String[]{takePhoto, selectPhoto, deletePhoto};
        } else {
            items = new String[]{takePhoto, selectPhoto};
        }

        // ダイアログ作成
        AlertDialog dialogBuilder = new AlertDialog.Builder(activity).setTitle(title)
                .setItems(items, new PhotoOptionClickListener(this, items, takePhoto, selectPhoto, deletePhoto))
                .create();
        // Cancelling clears the selection through PhotoOptionCancelListener.
        dialogBuilder.setOnCancelListener(new PhotoOptionCancelListener(this));
        dialogBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera apps may return a content URI in data or only a thumbnail Bitmap under the "data"
        // extra. Both are handled, and a result with neither uploads nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // カメラから戻ってきた場合の処理
            Bitmap bitmap;
            Uri capturedImage = data == null ? null : data.getData();
            if (capturedImage != null) {
                // dataにURI(content://....打って返ってきた場合)は対応がこれ
                bitmap = GZImageUtil.createBitmap(getActivity(), capturedImage);
                updateIcon(bitmap);
            } else {
                // dataにBitmapが返ってきた場合はこれ
                bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
                if (bitmap != null) {
                    updateIcon(bitmap);
                }
            }
        } else if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // アルバムから戻ってきた場合の処理
            updateIcon(GZImageUtil.createBitmap(getActivity(), data.getData()));
        }
    }

    /**
     * Encodes the bitmap as JPEG and uploads it under a fixed file name while a saving progress
     * dialog is shown. IconUploadCallback then stores the returned URL and path on the selected
     * side.
     */
    private void updateIcon(Bitmap bitmap) {
        // Nothing is uploaded when no card is selected, for example after the photo dialog was
        // cancelled, or when no bitmap could be made from the picked image.
        if (selectedCardModel != null && bitmap != null) {
            // JPEGに変換
            byte[] iconBytes = GZImageUtil.toJpegBytes(bitmap);
            // API Access
            GZBaseActivity activity = (GZBaseActivity) getActivity();
            activity.setProgressDialog(GZProgressDialogUtil.createSavingProgressDialog(getActivity()));
            activity.showProgressDialog();

            EditCardSetLogic editCardSetLogic = new EditCardSetLogic();
            editCardSetLogic.uploadImage(this, iconBytes, "cardimage.jpg", iconUpdateCallback);
        }
    }

    // 判定ロジック
    public static boolean isEnglishText(String value) {
        // Null or blank input gives false, and surrounding spaces are trimmed first.
        boolean result = false;
        if (value == null) {
            return result;
        }
        value = value.trim();
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        // On the JVM, \W also matches letters outside a-z, such as kana, so letters are taken out
        // of it.
        result = value.matches("^[a-zA-Z]+$|^[a-zA-Z0-9[\\W&&\\P{L}]]+\\s+[a-zA-Z0-9[\\W&&\\P{L}]\\s]+$");
        return result;
    }


}
