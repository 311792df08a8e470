package net.calrovex.android.views.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.MainActivity;

/**
 * Shows the member's own QR code, for a friend to scan, and a button that opens the scanner. A
 * scanned code is opened like a link (a profile, with its friend button).
 */
public class QRCodeFragment extends Fragment {

    /**
     * The request code the other scanner callers use too.
     */
    private static final int REQUEST_CODE_SCAN = 11;

    public static QRCodeFragment newInstance(String message) {
        QRCodeFragment fragment = new QRCodeFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public QRCodeFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode, container, false);
        getActivity().setTitle(R.string.qrcode_label);

        // Without a message argument the general description is shown.
        String message = getArguments() != null ? getArguments().getString("message") : null;
        TextView descriptionTextView = (TextView) view.findViewById(R.id.qrcode_description_textView);
        descriptionTextView.setText(message != null ? message : getString(R.string.qrcode_description));

        ImageView qrCodeImageView = (ImageView) view.findViewById(R.id.qrcode_created_imageView);
        qrCodeImageView.setImageBitmap(QRCodeCreator.createMyProfileQRCodeBitmap(240, 240));

        Button scanButton = (Button) view.findViewById(R.id.qrcode_scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GZClickEventUtil.isClickEvent()) {
                    startActivityForResult(new Intent(getActivity(), QRCodeScannerActivity.class), REQUEST_CODE_SCAN);
                }
            }
        });
        // As on the friend screens, scanning is offered only on devices with a camera.
        boolean hasCamera = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        scanButton.setVisibility(hasCamera ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String codeString = data.getStringExtra("result");
            GZLog.d("scanned QRCode result: " + codeString);
            if (!((MainActivity) getActivity()).handleCustomUrlFromQRCode(codeString, true)) {
                Toast.makeText(getActivity(), R.string.qr_code_scan_result_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
