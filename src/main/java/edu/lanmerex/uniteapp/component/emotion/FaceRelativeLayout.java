package edu.lanmerex.uniteapp.component.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * The review box with its emoji panel (NewsReviewSubmitPopup's cm_face); et_content is the field
 * the panel writes into.
 */
public class FaceRelativeLayout extends RelativeLayout {

	public EditText et_content;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
