/*
 * A Drawable that fills its bounds with white and tiles the logo text over them in faint, rotated
 * rows. It ignores alpha and colour filters.
 */
package edu.lanmerex.watermark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/****************************************************************************
 * Description：水印背景
 ****************************************************************************/
public class WaterMarkBg extends Drawable {
	private String logo = "ExampleMark";
	private Paint paint = new Paint();

	public WaterMarkBg(String logo) {
		super();
		this.logo = logo;
	}

	@Override
	public void draw(Canvas canvas) {
		int width_screen = getBounds().right;
		int height_screen = getBounds().bottom;
		int bg_color = Color.parseColor("#FFFFFF");// 背景色
		canvas.drawColor(bg_color);

		this.paint.setColor(Color.parseColor("#10888888"));// 透明度相关
		this.paint.setAntiAlias(true);// 设置画笔的锯齿效果
		this.paint.setTextSize(36.0F);// 实际像素
		canvas.save();

		// Rotation is about the canvas origin; x runs from -width_screen to width_screen, so each
		// row also extends to the left of the bounds.
		canvas.rotate(-30.0F);// 旋转角度

		float widthOfLogo = this.paint.measureText(this.logo);/* 测量文字的长度 */
		int y = height_screen / 10;
		// The step is at least 1, so the loop advances even when the height is under 10. A height
		// of 1000 gives rows at y = 100, 200, …, 1000.
		int part = Math.max(y, 1);
		int oddOrEven = 0;
		while (y <= height_screen) {
			// 奇偶行错开一个文字宽度
			for (float x = -width_screen + oddOrEven++ % 2 * widthOfLogo; x < width_screen; x += 2 * widthOfLogo) {
				canvas.drawText(this.logo, x, y, this.paint);
			}
			y += part;
		}
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

}
