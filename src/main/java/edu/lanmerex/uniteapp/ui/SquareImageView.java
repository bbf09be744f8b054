/*
 * Measures as a square by passing the width spec as the height spec, so the height follows the
 * width constraints.
 */
package edu.lanmerex.uniteapp.ui;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 正方形ImageView
 */

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is discarded: in a cell 300 px wide with an exact width spec, the view
        // measures 300 × 300 whatever height its layout requests.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
