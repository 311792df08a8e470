/*
 * Collects a card set's metadata in cardSetModelForRequest and saves it. onActivityCreated copies
 * the model into the views each time they are built. readInputs copies typed text back in
 * onDestroyView and before save, while category and icon results are written straight into the
 * model. A category comes back from CategorySelectionFragment through didSelectCategory. An icon
 * comes from the camera or gallery through onActivityResult and is uploaded at once, and its URL
 * and path are stored. Save validates the model, calls registerOrUpdateCardSet and clears cached
 * lists, then either finishes the activity or opens the main screen and any earned badge.
 */
package net.calrovex.android.views.edit_cardset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.cache.GZProfileManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZImageUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.cardset.edit.EditCardSetLogic;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.edit_cardset.view.EditCardLanguageListSelectEditText;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;
import net.calrovex.android.views.tutorial.coarch_mark.GZFlagManager;

import org.json.JSONObject;

/**
 * Last step of the card set editor: title, description, visibility, category, card languages and
 * icon, then save. The cards were edited in EditCardListFragment. All input is kept in
 * cardSetModelForRequest, so it survives the category screen and the camera.
 */
public class EditCardSetFragment extends Fragment implements CategorySelectionFragmentCallback {

    /**
     * Sets the screen title and what follows a save. EDIT gets the edit title and finishes with
     * RESULT_OK. COPY gets the copy title. CREATE and CLIPBOARD share the create title. Every type
     * other than EDIT goes on to the main screen after saving.
     */
    public enum EditCardSetType {
        EDIT_CARD_SET_TYPE_CREATE,
        EDIT_CARD_SET_TYPE_EDIT,
        EDIT_CARD_SET_TYPE_COPY,
        EDIT_CARD_SET_TYPE_CLIPBOARD
    }

    /**
     * These codes must equal the literals the photo dialog passes to startActivityForResult.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;

    /**
     * Holds all input and is sent whole to registerOrUpdateCardSet. It comes from the arguments
     * and must be non-null from onCreate on.
     */
    private CardSetModel cardSetModelForRequest;
    private EditCardSetType editCardSetType;
    /**
     * The category chosen on this screen; null keeps the set's own category.
     */
    private CategoryModel categoryModel;

    private EditText titleEditText;
    private EditText descriptionEditText;
    private TextView privateLevelTextView;
    private TextView categoryTextView;
    private EditCardLanguageListSelectEditText frontLangCdButton;
    private EditCardLanguageListSelectEditText backLangCdButton;
    private GZSmartImageView thumbnailImageView;

    /**
     * Both values are stored in the arguments as Serializable, so a recreated fragment reads them
     * back in onCreate.
     */
    public static EditCardSetFragment newInstance(CardSetModel cardSetModelForRequest, EditCardSetType editCardSetType) {
        EditCardSetFragment fragment = new EditCardSetFragment();
        Bundle args = new Bundle();
        args.putSerializable("cardSetModelForRequest", cardSetModelForRequest);
        args.putSerializable("editCardSetType", editCardSetType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            cardSetModelForRequest = (CardSetModel) args.getSerializable("cardSetModelForRequest");
            editCardSetType = (EditCardSetType) args.getSerializable("editCardSetType");
        }
        // A new set is public until the user picks another visibility.
        if (cardSetModelForRequest.cardSetVisibilityCd == null) {
            cardSetModelForRequest.cardSetVisibilityCd = ContentModel.VisibilityCd.PBL;
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_cardset_detail, container, false);

        titleEditText = (EditText) view.findViewById(R.id.titleEditText);
        descriptionEditText = (EditText) view.findViewById(R.id.descriptionEditText);
        privateLevelTextView = (TextView) view.findViewById(R.id.privateLevelTextView);
        categoryTextView = (TextView) view.findViewById(R.id.categoryTextView);
        frontLangCdButton = (EditCardLanguageListSelectEditText) view.findViewById(R.id.frontLangCdButton);
        backLangCdButton = (EditCardLanguageListSelectEditText) view.findViewById(R.id.backLangCdButton);
        thumbnailImageView = (GZSmartImageView) view.findViewById(R.id.thumbnailImageView);

        // A visibility tap opens the list directly, while the category row first checks
        // isClickEvent.
        privateLevelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVisibilityDialog();
            }
        });
        categoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GZClickEventUtil.isClickEvent()) {
                    showCategorySelection();
                }
            }
        });
        // One listener serves both the icon label and the thumbnail, and both open the photo
        // choice.
        View.OnClickListener iconClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        };
        view.findViewById(R.id.iconTextView).setOnClickListener(iconClickListener);
        thumbnailImageView.setOnClickListener(iconClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The type only picks the title here.
        if (editCardSetType == EditCardSetType.EDIT_CARD_SET_TYPE_EDIT) {
            getActivity().setTitle(R.string.edit_card_set_edit);
        } else if (editCardSetType == EditCardSetType.EDIT_CARD_SET_TYPE_COPY) {
            getActivity().setTitle(R.string.edit_card_set_copy);
        } else {
            getActivity().setTitle(R.string.edit_card_set_create_set);
        }

        // Every field is refilled from the model, so input kept by readInputs or by the callbacks
        // appears again when the view is rebuilt, for example after returning from the category
        // screen.
        titleEditText.setText(cardSetModelForRequest.cardSetName);
        descriptionEditText.setText(cardSetModelForRequest.cardSetDescription);
        frontLangCdButton.setName(cardSetModelForRequest.frontLangCd);
        backLangCdButton.setName(cardSetModelForRequest.backLangCd);
        configureVisibilityAndCategoryViews();
        configureThumbnail();
    }

    @Override
    public void onDestroyView() {
        // Typed text goes into the model before the view is dropped for another screen.
        readInputs();
        super.onDestroyView();
        ((GZBaseActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (GZClickEventUtil.isClickEvent()) {
                save();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didSelectCategory(CategoryModel categoryModel) {
        // A single-category callback is treated as a chain with no predecessors, so the stored
        // path is just that category.
        didSelectCategory(categoryModel, new ArrayList<CategoryModel>());
    }

    /**
     * Called by the category screens while this view may be gone; only the model changes here, and
     * the view shows it when it is built again.
     */
    @Override
    public void didSelectCategory(CategoryModel categoryModel, ArrayList<CategoryModel> predecessorChainList) {
        this.categoryModel = categoryModel;
        cardSetModelForRequest.itemCategoryId = categoryModel.itemCategoryId;
        cardSetModelForRequest.itemCategoryName = categoryModel.itemCategoryName;
        ArrayList<CategoryModel> categoryModels = new ArrayList<CategoryModel>();
        // The chain starts at the level the picker opened with, which may be unknown (null).
        for (CategoryModel model : predecessorChainList) {
            if (model != null && model.itemCategoryId != null) {
                categoryModels.add(model);
            }
        }
        // The category is appended unless the chain already ends with this same object, compared
        // by reference. With the chain [null, A, B], choosing B gives [A, B] and choosing C gives
        // [A, B, C]; with an empty chain, choosing A gives [A].
        if (categoryModels.isEmpty() || categoryModels.get(categoryModels.size() - 1) != categoryModel) {
            categoryModels.add(categoryModel);
        }
        cardSetModelForRequest.categoryModels = categoryModels;
        // The row is redrawn only while the view exists; otherwise onActivityCreated shows the new
        // category when the view is rebuilt.
        if (getView() != null) {
            configureVisibilityAndCategoryViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            // Camera apps return either a content URI or a small Bitmap in the "data" extra.
            Uri capturedImage = data.getData();
            if (capturedImage != null) {
                bitmap = GZImageUtil.createBitmap(getActivity(), capturedImage);
            } else if (data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().getParcelable("data");
            }
        } else if (requestCode == REQUEST_PICK) {
            // Gallery results carry the image only as a URI.
            bitmap = GZImageUtil.createBitmap(getActivity(), data.getData());
        }
        // Only a decoded image starts an upload; if no bitmap is obtained the icon stays as it
        // was.
        if (bitmap != null) {
            uploadIcon(bitmap);
        }
    }

    private void readInputs() {
        // Before onCreateView has run there are no views to read, and the model keeps its values.
        if (titleEditText == null) {
            return;
        }
        cardSetModelForRequest.cardSetName = titleEditText.getText().toString();
        cardSetModelForRequest.cardSetDescription = descriptionEditText.getText().toString();
        cardSetModelForRequest.frontLangCd = frontLangCdButton.getCode();
        cardSetModelForRequest.backLangCd = backLangCdButton.getCode();
    }

    private void configureVisibilityAndCategoryViews() {
        privateLevelTextView.setText(cardSetModelForRequest.getCardSetVisibilityForView(getActivity()));
        // Without a category id the row shows the prompt string instead of a category.
        if (cardSetModelForRequest.itemCategoryId != null) {
            categoryTextView.setText(cardSetModelForRequest.getCardSetCategoryForView(getActivity()));
        } else {
            categoryTextView.setText(R.string.edit_card_set_category);
        }
    }

    private void configureThumbnail() {
        // R.drawable.app_icon is passed as the default image with the thumbnail URL.
        thumbnailImageView.setImageUrl(cardSetModelForRequest.thumbnailImageUrl, R.drawable.app_icon);
    }

    private void showVisibilityDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.edit_card_set_visibility_title)
                .setItems(ContentModel.VisibilityCd.valuesAsText(getActivity()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // valuesAsText follows declaration order, so which indexes values().
                        cardSetModelForRequest.cardSetVisibilityCd = ContentModel.VisibilityCd.values()[which];
                        configureVisibilityAndCategoryViews();
                    }
                }).show();
    }

    private void showCategorySelection() {
        // The current choice is passed as a new CategoryModel with only id and name, or as null
        // when none is set; the stored chain is passed along too.
        CategoryModel selectedCategoryModel = null;
        if (cardSetModelForRequest.itemCategoryId != null) {
            selectedCategoryModel = new CategoryModel();
            selectedCategoryModel.itemCategoryId = cardSetModelForRequest.itemCategoryId;
            selectedCategoryModel.itemCategoryName = cardSetModelForRequest.itemCategoryName;
        }
        CategorySelectionFragment fragment = CategorySelectionFragment.newInstance(null, null,
                selectedCategoryModel, cardSetModelForRequest.categoryModels);
        // Registers this fragment for the didSelectCategory calls that come back from the category
        // screens.
        fragment.setCallback(this);
        ((GZBaseActivity) getActivity()).pushContent(fragment);
    }

    private void showPhotoDialog() {
        final String takePhoto = getString(R.string.select_photo_take);
        final String selectPhoto = getString(R.string.select_photo_select);
        final String[] items = {takePhoto, selectPhoto};
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.edit_card_set_select_icon)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped label decides: the take-photo text opens the camera, and the
                        // other row opens the gallery picker limited to images.
                        if (items[which].equals(takePhoto)) {
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_PICK);
                        }
                    }
                }).show();
    }

    private void uploadIcon(Bitmap bitmap) {
        // Captured once so that the callbacks use this activity even after the fragment's view is
        // gone.
        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.setProgressDialog(GZProgressDialogUtil.createSavingProgressDialog(activity));
        activity.showProgressDialog();

        // The bitmap is sent as JPEG bytes named thumbnail.jpg; on success the response's bean
        // holds the stored image's URL and path.
        new EditCardSetLogic().uploadIconImage(this, GZImageUtil.toJpegBytes(bitmap), "thumbnail.jpg",
                new GZDataAccessBaseModel.Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                        GZLog.d("apiAccessSuccessCallback");
                        activity.dismissProgressDialog();
                        JSONObject beanObject = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean");
                        // Both go into the model, so the new icon is part of the later save. The
                        // thumbnail is redrawn only while the view exists; otherwise
                        // onActivityCreated shows it.
                        cardSetModelForRequest.thumbnailImageUrl = GZJSONObjectUtil.getString(beanObject, "imageUrl");
                        cardSetModelForRequest.thumbnailImagePath = GZJSONObjectUtil.getString(beanObject, "imagePath");
                        if (getView() != null) {
                            configureThumbnail();
                        }
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                        GZLog.d("apiAccessFailedCallback");
                        activity.dismissProgressDialog();
                        if (!TextUtils.isEmpty(resultModel.message)) {
                            GZAlertDialogUtil.createErrorMessage(activity, resultModel.message).show();
                        }
                    }
                });
    }

    private void save() {
        // Typed text goes into the model first, so validation and the request see it.
        readInputs();

        EditCardSetLogic.EditCardSetError error = EditCardSetLogic.validateCardSetModel(getActivity(), cardSetModelForRequest);
        String errorMessage = null;
        // Only one message is shown: a validateCardSetModel error comes first, and the category
        // check runs only when that passes.
        if (error != null) {
            errorMessage = error.description;
        } else if (cardSetModelForRequest.itemCategoryId == null) {
            errorMessage = getString(R.string.edit_card_set_error_category_not_set);
        }
        if (errorMessage != null) {
            GZAlertDialogUtil.createErrorMessage(getActivity(), errorMessage).show();
            return;
        }

        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.setProgressDialog(GZProgressDialogUtil.createSavingProgressDialog(activity));
        activity.showProgressDialog();

        // categoryModel is null unless a category was chosen on this screen.
        new EditCardSetLogic().registerOrUpdateCardSet(this, cardSetModelForRequest, categoryModel,
                new GZDataAccessBaseModel.Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                        GZLog.d("apiAccessSuccessCallback");
                        activity.dismissProgressDialog();
                        // Cached copies of the set and of my lists are stale now.
                        if (cardSetModelForRequest.cardSetId != null) {
                            GZCardSetCacheManager.sharedManager().removeCardSet(cardSetModelForRequest.cardSetId);
                        }
                        GZProfileManager.sharedInstance().removeMyAllCaches();

                        // The EDIT type ends here, and every other type continues below.
                        if (editCardSetType == EditCardSetType.EDIT_CARD_SET_TYPE_EDIT) {
                            // The detail screen that opened the editor fetches the set again.
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                            return;
                        }

                        GZFlagManager.sharedInstance().setCreatedContents(true);
                        // The badge screen, when there is one, is started after the main screen,
                        // so it opens on top of it.
                        startActivity(MainActivity.newIntent(activity, MainActivity.MoveFragmentType.CREATED_SET));
                        // A badgeWebBean in the response means a badge was earned.
                        JSONObject badgeJSONObject = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "badgeWebBean");
                        if (badgeJSONObject != null) {
                            BadgeModel badgeModel = BadgeModel.initWithJSONObject(badgeJSONObject);
                            startActivity(ProfileBadgeDetailActivity.newIntent(activity, badgeModel, true, true));
                        }
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                        GZLog.d("apiAccessFailedCallback");
                        activity.dismissProgressDialog();
                        // A failure without a message only closes the progress dialog.
                        if (!TextUtils.isEmpty(resultModel.message)) {
                            GZAlertDialogUtil.createErrorMessage(activity, resultModel.message).show();
                        }
                    }
                });
    }
}
