// Stand-in for Huawei HMS ScanKit's scanning screen com.huawei.hms.hmsscankit.ScanKitActivity (not
// served by any registry). It has no camera: the code's text is typed into a field, and "确定"
// returns it as the scan (an HmsScan under ScanUtil.RESULT); back returns no scan.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText code = new EditText(this);
        code.setHint("二维码内容");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            String text = code.getText().toString();
            setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, new HmsScan(text, text)));
            finish();
        });
        root.addView(code);
        root.addView(ok);
        setContentView(root);
    }
}
