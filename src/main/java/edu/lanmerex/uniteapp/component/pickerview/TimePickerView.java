package edu.lanmerex.uniteapp.component.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.component.pickerview.view.WheelTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器: a dialog with the time wheels; "确定" hands the chosen time to the listener.
 */
public class TimePickerView implements View.OnClickListener {
	public enum Type {
		ALL, YEAR_MONTH_DAY
	}

	private final Dialog dialog;
	private final WheelTime wheelTime;
	private OnTimeSelectListener timeSelectListener;

	public TimePickerView(Context context, Type type) {
		View view = LayoutInflater.from(context).inflate(R.layout.pickerview_time, null);
		view.findViewById(R.id.btnSubmit).setOnClickListener(this);
		view.findViewById(R.id.btnCancel).setOnClickListener(this);
		wheelTime = new WheelTime(view.findViewById(R.id.timepicker), type);
		setTime(null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	/** Shows date on the wheels; null shows now. */
	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
			try {
				timeSelectListener.onTimeSelect(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(wheelTime.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		dialog.dismiss();
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}
}
