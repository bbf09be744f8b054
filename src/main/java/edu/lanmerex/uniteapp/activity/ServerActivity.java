/*
 * Edits the server base address held by the AppConfig singleton. The field opens with the current
 * address. Saving accepts text that is non-empty and starts with "http": it stores the address and
 * closes the screen. Otherwise it shows a toast and stays. The back arrow closes the screen
 * without saving.
 */
package edu.lanmerex.uniteapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.uniteapp.AppConfig;
import edu.lanmerex.uniteapp.R;

/**
 * 服务器地址设置
 */
public class ServerActivity extends BaseActivity {

	private EditText etServer;
	private TextView tvSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
	}

	private void findViews() {
		setContentView(R.layout.activity_server);
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navTitle.setText("App配置");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);

		etServer = (EditText) findViewById(R.id.et_server);
		tvSave = (TextView) findViewById(R.id.tv_save);
		// The field is prefilled with the server in use and can be edited before saving.
		etServer.setText(AppConfig.getInstance().getServer());

		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});
	}

	private void saveConfig() {
		String server = etServer.getText().toString();
		if (TextUtils.isEmpty(server) || !server.startsWith("http")) {
			Toast.makeText(this, "请输入正确的服务器地址", Toast.LENGTH_SHORT).show();
		} else {
			AppConfig.getInstance().setServer(server);
			finish();
		}
	}
}
