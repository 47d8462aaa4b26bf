package com.renrirel.knownuggetssdk.activities.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.activities.BaseActivity;

/**
 * The form's QR/barcode field. A camera scanner is a device this build does not drive; the screen
 * takes the code as typed text instead and returns it as "qrDecodedValue", as a scan would.
 */
public class BarCodeActivity extends BaseActivity {
    EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeInput = new EditText(this);
        codeInput.setHint("Code");
        TextView done = new TextView(this);
        done.setText("Done");
        done.setPadding(24, 24, 24, 24);
        done.setOnClickListener(v -> returnCode(codeInput.getText().toString().trim()));
        layout.addView(codeInput);
        layout.addView(done);
        setContentView(layout);
    }

    void returnCode(String code) {
        if (code.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("qrDecodedValue", code));
        }
        finish();
    }
}
