/*
 * Creates a new classroom or edits an existing one, covering its name, description and icon. The
 * ClassRoomModel passed to newInstance sets the mode: if it is present, the form is prefilled and
 * saving calls updateClassRoom, and if it is absent, saving calls createClassRoom. An icon comes
 * from the camera or the photo picker through a dialog, arrives in onActivityResult, and is turned
 * into JPEG bytes. Those bytes are stored on mClassRoomEditLogicModel, which the save menu item
 * later completes with the typed text and sends. The views and that model are created in
 * onCreateView, so onActivityCreated and the menu and result callbacks rely on it having run
 * first.
 */
package net.calrovex.android.views.edit_classroom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZImageUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.classroom.ClassRoomEditLogic;
import net.calrovex.android.logic.classroom.ClassRoomEditLogicModel;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import android.text.TextUtils;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;
import net.calrovex.android.views.tutorial.coarch_mark.GZFlagManager;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class EditClassRoomFragment extends Fragment {

    /**
     * Null means create mode. It is set only from the arguments bundle in onCreate.
     */
    private ClassRoomModel classRoomModelForRequest;
    public int classRoomId;

    // アイコンの編集
    private final static int REQUEST_PICK = 1;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a picker result.
     */
    private final static int REQUEST_CAMERA = 2;

    private GZSmartImageView groupIconImageView;

    private EditText inputClassName;
    private EditText inputClassDescription;

    /**
     * Collects the title, description, image bytes and file name until save. It is rebuilt in each
     * onCreateView, so it holds only what was set since the current view was built.
     */
    private ClassRoomEditLogicModel mClassRoomEditLogicModel;

    private TextView iconTextView;

    /**
     * Passing null gives a fragment in create mode, because onCreate then reads a null model back
     * from the arguments.
     */
    public static EditClassRoomFragment newInstance(ClassRoomModel classRoomModel) {
        EditClassRoomFragment fragment = new EditClassRoomFragment();
        Bundle args = new Bundle();
        args.putSerializable("classRoomModelForRequest", classRoomModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // With no arguments bundle the model stays null, and the fragment behaves as create
            // mode.
            classRoomModelForRequest = (ClassRoomModel) args.getSerializable("classRoomModelForRequest");
        }
        // Without this, onCreateOptionsMenu is not called and the save item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_friend_classroom, container, false);

        inputClassName = (EditText) view.findViewById(R.id.inputClassName);
        inputClassDescription = (EditText) view.findViewById(R.id.inputClassDescription);
        iconTextView = (TextView) view.findViewById(R.id.textView);
        mClassRoomEditLogicModel = new ClassRoomEditLogicModel();

        // アイコン
        groupIconImageView = (GZSmartImageView) view.findViewById(R.id.group_icon_imageView);
        groupIconImageView.setDrawCircle(true);
        // The same listener type is attached to the icon label in onActivityCreated, so tapping
        // either one opens the same photo dialog.
        addThumnailButtonClickListener addThumnailButtonClickListener = new addThumnailButtonClickListener(this);
        groupIconImageView.setOnClickListener(addThumnailButtonClickListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The tracked screen name follows the mode: edit when a model was supplied, create
        // otherwise.
        if (classRoomModelForRequest != null) {
            GZGAIManager.sendAppView(GZGAIManager.Screen.EDIT_GROUP);
        } else {
            GZGAIManager.sendAppView(GZGAIManager.Screen.CREATE_GROUP);
        }

        // This has to run after onCreateView, because it writes into the EditText and image views
        // and sets the activity title.
        configureCardSetModel();

        iconTextView.setOnClickListener(new addThumnailButtonClickListener(this));
    }

    /**
     * In edit mode it fills the form from the model and loads the icon from its URL, using
     * icon_60_60 as the fallback drawable. In create mode it only sets the title.
     */
    private void configureCardSetModel() {
        if (classRoomModelForRequest != null) {
            getActivity().setTitle(R.string.title_activity_edit_friend_classroom);
            inputClassName.setText(classRoomModelForRequest.classTitle); // 入力フォーム
            inputClassDescription.setText(classRoomModelForRequest.classDescription);
            groupIconImageView.setImageUrl(classRoomModelForRequest.classIconImageUrl, R.drawable.icon_60_60);         // アイコン
        } else {
            getActivity().setTitle(R.string.title_activity_add_friend_classroom);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels pending select requests and closes the host's progress dialog when the view goes
        // away. The cast requires the host activity to be a GZBaseActivity.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        ((GZBaseActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves the item unhandled, so the save request is not sent a second
        // time.
        if (!GZClickEventUtil.isClickEvent()) {
            return false; // 連打防止
        }

        if (item.getItemId() == R.id.action_save) {
            // 設定を保存する
            final ProgressDialog progressDialog = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
            progressDialog.show();

            // The text fields are read only at save time. The image fields were set earlier by
            // updateIconBitmap, and stay unset if no icon was chosen.
            String className = inputClassName.getText().toString(); // 入力フォーム
            String description = inputClassDescription.getText().toString();

            mClassRoomEditLogicModel.classTitle = className;
            mClassRoomEditLogicModel.classDescription = description;

            ClassRoomEditLogic classRoomEditLogic = new ClassRoomEditLogic();
            // A null request model means create. Otherwise the existing classroom's id is copied
            // in and updateClassRoom is used.
            if (classRoomModelForRequest == null) {
                // 新規作成 APIへアクセス
                classRoomEditLogic.createClassRoom(EditClassRoomFragment.this, mClassRoomEditLogicModel, new GZDataAccessBaseModel.Callback() {
                    public void apiAccessFailedCallback(GZJsonResultModel resultModel)
                    {
                        GZLog.d("apiAccessFailedCallback");
                        progressDialog.dismiss();
                        // The error alert appears only when the server sent a non-empty message.
                        // Otherwise the progress dialog just closes.
                        if(!TextUtils.isEmpty(resultModel.message))
                        {
                            GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                        }
                    }

                    public void apiAccessSuccessCallback(GZJsonResultModel resultModel)
                    {
                        GZLog.d("apiAccessSuccessCallback");
                        progressDialog.dismiss();
                        // After a create succeeds, it sets the created-contents flag and opens
                        // MainActivity on the friend classroom screen.
                        GZFlagManager.sharedInstance().setCreatedContents(true);
                        MainActivity.MoveFragmentType moveFragmentType = MainActivity.MoveFragmentType.FRIEND_CLASSROOM;
                        Intent intent = MainActivity.newIntent(getActivity(), moveFragmentType);
                        startActivity(intent);
                        // バッジ獲得チェック
                        JSONObject badgeJSONObject = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "badgeWebBean");
                        if(null != badgeJSONObject)
                        {
                            BadgeModel badgeModel = BadgeModel.initWithJSONObject(badgeJSONObject);
                            Intent badgeIntent = ProfileBadgeDetailActivity.newIntent(getActivity(), badgeModel, true, true);
                            startActivityForResult(badgeIntent, 0);
                        }
                    }
                });
            } else {
                // The update request needs the id of the classroom being edited, which only the
                // passed-in model provides.
                mClassRoomEditLogicModel.classRoomId = classRoomModelForRequest.classRoomId;

                classRoomEditLogic.updateClassRoom(EditClassRoomFragment.this, mClassRoomEditLogicModel, new GZDataAccessBaseModel.Callback() {
                    public void apiAccessFailedCallback(GZJsonResultModel resultModel)
                    {
                        GZLog.d("apiAccessFailedCallback");
                        progressDialog.dismiss();
                        if(!TextUtils.isEmpty(resultModel.message))
                        {
                            GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                        }
                    }

                    public void apiAccessSuccessCallback(GZJsonResultModel resultModel)
                    {
                        GZLog.d("apiAccessSuccessCallback");
                        // After an update succeeds, the fragment is popped and the user returns to
                        // the previous content.
                        progressDialog.dismiss();
                        ((GZBaseActivity)getActivity()).popContent();
                    }
                });
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result may carry either a content URI or, with no output URI requested, only a
        // small bitmap in the "data" extra. The URI is tried first.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {    //撮影画像

            Uri uri = data == null ? null : data.getData();
            if (uri != null) {
                updateIcon(uri);
            } else {
                Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
                // With neither a URI nor a bitmap there is nothing to show, so the current icon
                // and upload fields stay as they were.
                if (bitmap == null) return;

                updateIconBitmap(bitmap);
            }
        } else if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // For a picker result, a non-null intent with a data URI is expected whenever the
            // result is RESULT_OK.
            updateIcon(data.getData());
        }
    }

    /**
     * Loads a preview image for the URI. It first tries the MINI_KIND MediaStore thumbnail using
     * the row's _ID, and if that fails it decodes the URI itself, passing 256 by 256 to the image
     * util. It then applies the row's ORIENTATION rotation and hands the result to
     * updateIconBitmap.
     */
    private void updateIcon(Uri uri) {
        Bitmap bitmap = null;   //画像を表示するビットマップ
        ContentResolver cr = getActivity().getContentResolver();

        Cursor c = null;
        try {
            c = cr.query(uri, null, null, null, null); //画像に関する情報を取得
            // If the cursor is null or empty, both column lookups become -1, so the thumbnail and
            // rotation steps are skipped and only the direct decode is tried.
            boolean hasRow = c != null && c.moveToFirst();        // Cursorを先頭行へ移動

            int columnId = hasRow ? c.getColumnIndex(MediaStore.Images.Media._ID) : -1;
            if (columnId >= 0) {  //取れてきた
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, c.getLong(columnId), MediaStore.Images.Thumbnails.MINI_KIND, null);//サムネイル取り出し
            }
            if (bitmap == null) {  //サムネイル取得失敗？
                try {
                    bitmap = GZImageUtil.decodeBitmapFromUri(cr, uri, 256, 256);
                } catch (IOException e) {
                    GZLog.e("", e);
                }
            }
            // This return runs inside the try, so the finally block still closes the cursor.
            if (bitmap == null) return;         //さらにそれが失敗ならそのまま終了

            //回転させる(orientation値を回転角度としてMatrixに設定し、回転後のビットマップを生成する)

            int orientationColumnIndex = hasRow ? c.getColumnIndex(MediaStore.Images.Media.ORIENTATION) : -1;
            // Example: an orientation of 90 gives postRotate(90), so a 512x384 bitmap becomes
            // 384x512. The true argument turns on filtering for the transformed pixels.
            if (orientationColumnIndex >= 0) {  //取れてきた(インデックス作れた)
                int orientation = c.getInt(orientationColumnIndex);         //orientation値取得
                if (orientation != 0) {             //0度(無回転)以外だったら
                    Matrix matrix = new Matrix();   //回転行列
                    matrix.postRotate(orientation);
                    Bitmap bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    bitmap = bitmapRotated;

                }
            }

        } finally {
            if (c != null) {
                c.close();
            }// Cursorクローズ
        }

        updateIconBitmap(bitmap);
    }

    /**
     * Compresses the bitmap to JPEG and stores the bytes with a fixed file name for upload. The
     * preview is then decoded from those same bytes, so what is shown matches what will be sent.
     */
    private void updateIconBitmap(Bitmap bitmap) {

        byte[] jpegData = GZImageUtil.toJpegBytes(bitmap);

        // アップロードするものを作る
        mClassRoomEditLogicModel.classImage = jpegData;
        mClassRoomEditLogicModel.fileName = "iconFile.jpg";

        Bitmap resizedBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
        groupIconImageView.setImageBitmap(resizedBitmap);
    }

    // アイコンの変更、写真の選択
    static class addThumnailButtonClickListener implements View.OnClickListener {
        final EditClassRoomFragment fragment;

        public void onClick(View view)
        {
            Activity activity = fragment.getActivity();
            String title = activity.getString(R.string.select_photo_dialog_title);
            final String takePhoto = activity.getString(R.string.take_photo);
            final String selectPhoto = activity.getString(R.string.select_photo);
            final String names[] = (new String[] {
                takePhoto, selectPhoto
            });
            (new AlertDialog.Builder(activity)).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    // The chosen item is matched by its label text. The which index selects from
                    // names, in the same order as the two labels.
                    if(names[which].equals(takePhoto))
                    {
                        // キャプチャ用intent
                        Intent intent = new Intent();
                        // No output URI is added, so the camera returns its result through the
                        // intent data or its "data" extra, as handled in onActivityResult.
                        intent.setAction("android.media.action.IMAGE_CAPTURE");
                        intent.addCategory("android.intent.category.DEFAULT");
                        fragment.startActivityForResult(intent, REQUEST_CAMERA);
                        return;
                    }
                    if(names[which].equals(selectPhoto))
                    {
                        Intent pickIntent = new Intent();
                        // Limits the picker to content with an image MIME type, and its result
                        // comes back under REQUEST_PICK.
                        pickIntent.setType("image/*");
                        pickIntent.setAction("android.intent.action.PICK");
                        fragment.startActivityForResult(pickIntent, REQUEST_PICK);
                    }
                }
            }).create().show();
        }

        addThumnailButtonClickListener(EditClassRoomFragment fragment)
        {
            this.fragment = fragment;
        }

    }

    public interface EditClassRoomFragmentCallback {
        void accountSettingsViewControllerDidSave();
    }

    public enum EditClassRoomType {
        EDIT_CLASSROOM_TYPE_CREATE,
        EDIT_CLASSROOM_TYPE_EDIT
    }
}
