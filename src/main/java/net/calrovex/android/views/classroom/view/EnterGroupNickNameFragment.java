/*
 * Shows a class room's icon, title and counts of contents and members, and sends the nickname the
 * user types for that class room. newInstance copies the ClassRoomModel fields into the arguments,
 * onCreate reads them back into fields, and onCreateView binds them to the views. A click on the
 * button sends the nickname through ClassRoomEditLogic.editGroupNickName and pops the screen only
 * when the call succeeds.
 */
package net.calrovex.android.views.classroom.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.classroom.ClassRoomEditLogic;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;

public class EnterGroupNickNameFragment extends Fragment implements View.OnClickListener {

    private Long classRoomId;

    private GZSmartImageView iconImageView;
    private TextView titleTextView;
    private TextView detailTextView;
    private EditText editTextNickName;
    private Button buttonSendNickName;

    private String classTitle;
    private String classIconImageUrl;
    private Integer classRoomContentsNum;
    private Integer classRoomMemberNum;

    public static EnterGroupNickNameFragment newInstance(ClassRoomModel classRoomModel) {
        EnterGroupNickNameFragment fragment = new EnterGroupNickNameFragment();
        Bundle args = new Bundle();
        args.putLong("classRoomId", classRoomModel.classRoomId);
        args.putString("classTitle", classRoomModel.classTitle);
        args.putString("classIconImageUrl", classRoomModel.classIconImageUrl);
        args.putInt("classRoomContentsNum", classRoomModel.classRoomContentsNum);
        args.putInt("classRoomMemberNum", classRoomModel.classRoomMemberNum);
        fragment.setArguments(args);
        return fragment;
    }

    public EnterGroupNickNameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            // getLong and getInt yield 0 for a missing key, so a missing count shows as zero.
            classRoomId = args.getLong("classRoomId");
            classTitle = args.getString("classTitle");
            classIconImageUrl = args.getString("classIconImageUrl");
            classRoomContentsNum = args.getInt("classRoomContentsNum");
            classRoomMemberNum = args.getInt("classRoomMemberNum");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_enter_group_nickname, container, false);

        iconImageView = (GZSmartImageView) view.findViewById(R.id.classRoomMainIconImageView);
        // The URL is converted using the image view's layout params before it is loaded, and
        // R.drawable.no_image is passed along with it.
        String url = GZUrlUtil.convertImageUrl(classIconImageUrl, iconImageView.getLayoutParams());
        iconImageView.setImageUrl(url, R.drawable.no_image);
        iconImageView.setDrawCircle(true);

        titleTextView = (TextView)view.findViewById(R.id.classRoomTitleTextView);
        titleTextView.setText(classTitle);

        detailTextView = (TextView)view.findViewById(R.id.classRoomDetailTextView);
        // The count both picks the plural form and fills the placeholder; for example, with an
        // English locale, 1 uses the "one" form and 3 uses the "other" form.
        String contentsString = getResources().getQuantityString(R.plurals.classRoomContentsNum, classRoomContentsNum, classRoomContentsNum);
        String memberString = getResources().getQuantityString(R.plurals.classRoomMemberNum, classRoomMemberNum, classRoomMemberNum);
        // Both phrases are combined through the classRoomDetailString format.
        detailTextView.setText(getResources().getString(R.string.classRoomDetailString, contentsString, memberString));

        editTextNickName = (EditText)view.findViewById(R.id.enterNickNameText);
        buttonSendNickName = (Button)view.findViewById(R.id.buttonCreateClassRoom);
        buttonSendNickName.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        // Both callbacks dismiss this dialog, so it stays up until the request ends.
        activity.showProgressDialog();

        // The text is sent as typed; nothing here rejects an empty nickname.
        String nickname = editTextNickName.getText().toString();
        ClassRoomEditLogic logic = new ClassRoomEditLogic();
        logic.editGroupNickName(this,classRoomId, nickname, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {
                activity.dismissProgressDialog();
                activity.popContent();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                // On failure the screen stays open so the user can try again; no message is shown.
                activity.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
