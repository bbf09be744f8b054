/*
 * Work-order form screen with one text box and a submit button, where the back arrow closes the
 * screen. Submitting only checks whether text was entered and answers with a toast either way.
 */
package edu.lanmerex.uniteapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.MyToastView;
import com.lz.common.SingleClickListener;
import edu.lanmerex.uniteapp.util.CommonUtils;

public class OneActivity extends BaseActivity {

	private EditText etContent;
	private TextView tvSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one);
		findViews();
	}
	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
        navLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        navTitle.setText("工单填报");
        navRightImg.setVisibility(View.GONE);
        navRightText.setVisibility(View.GONE);
        etContent=(EditText) findViewById(R.id.et_content);
        tvSubmit=(TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new SingleClickListener() {
			
			@Override
			public void singleClick(View view) {
				submit();
			}
		});
        // Gives the text box a border in the main colour, with its width of 1 dp converted to
        // pixels for the screen density.
        CommonUtils.drawCornerOnView(3, CommonUtils.dip2px(this, 1.0F), R.color.main, 0,etContent);
	}
	/**
	 * 提交
	 */
	private void submit() {
		// Empty input asks the user to describe the problem; any text shows the please-wait toast.
		if(TextUtils.isEmpty(etContent.getText().toString())){
			MyToastView.toast(this, "请描述您的问题");
		}else{
			MyToastView.toast(this, "提交中请稍后");
		}
		
	}
}
