package net.calrovex.android.views.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZBaseActivity;

/**
 * Stand-in for the camera QR code scanner, which needs a device camera that no host here has:
 * the code's text is typed in instead. OK returns it as the "result" extra with RESULT_OK, as the
 * scanner does with a decoded code; Back returns RESULT_CANCELED without data.
 */
public class QRCodeScannerActivity extends GZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scanner);
        setTitle(R.string.qrcode_scan_label);

        final EditText codeEditText = (EditText) findViewById(R.id.qrcode_scanner_code_edit_text);
        Button okButton = (Button) findViewById(R.id.qrcode_scanner_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("result", code);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
