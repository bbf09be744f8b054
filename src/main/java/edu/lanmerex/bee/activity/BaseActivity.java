package edu.lanmerex.bee.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.util.PhoneUtils;

/**
 * Base for the Java screens: finds the shared nav bar (status-bar placeholder, left button, title,
 * right image and text) in the screen's content view.
 */
public class BaseActivity extends AppCompatActivity {
	public LinearLayout navLeft;
	public ImageView navLeftImg;

	public TextView navTitle;

	public LinearLayout navRight;
	public ImageView navRightImg;
	public TextView navRightText;
	public android.view.View viewStatus;

	/**
	 * 查找nav; call after setContentView. The status-bar placeholder is sized to the status bar.
	 */
	public void findNav() {
		viewStatus = findViewById(R.id.my_status);
		if (viewStatus != null) {
			ViewGroup.LayoutParams params = viewStatus.getLayoutParams();
			params.height = PhoneUtils.getStatusBarHeight(this);
			viewStatus.setLayoutParams(params);
		}
		navLeft = (LinearLayout) findViewById(R.id.nav_left);
		navLeftImg = (ImageView) findViewById(R.id.nav_left_img);

		navTitle = (TextView) findViewById(R.id.nav_title);

		navRight = (LinearLayout) findViewById(R.id.nav_right);
		navRightImg = (ImageView) findViewById(R.id.nav_right_img);
		navRightText = (TextView) findViewById(R.id.nav_right_text);
	}
}
