package edu.lanmerex.uniteapp.listener;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import edu.lanmerex.uniteapp.util.CommonUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 点击或获得焦点时弹出日期选择框，选中日期后通过Handler发送
 * 
 */

public class DatePickerClickListener implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Sends a Message with what set to msgWhat and obj set to the formatted date. Nothing is sent
	 * if the handler is null.
	 */
	DatePickerDialog.OnDateSetListener datePickerListener;

	private TextView dateEditText;
	private DatePickerDialog datePickerDialog;

	private Handler parentHandler;
	private int msgWhat;

	private Context context;
	public Date defaultDate = null;

	private Long minDate = null;

	public DatePickerClickListener(Context context, TextView editText,
			Handler parentHandler, int msgType, Long minDate) {
		this.dateEditText = editText;
		this.context = context;
		this.parentHandler = parentHandler;
		this.msgWhat = msgType;
		this.minDate = minDate;

		this.datePickerListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int day) {
				if (DatePickerClickListener.this.parentHandler != null) {
					Message msg = new Message();
					msg.what = DatePickerClickListener.this.msgWhat;
					// month is zero-based as delivered by DatePicker.
					msg.obj = CommonUtils.formatDate(year, month, day);
					DatePickerClickListener.this.parentHandler.sendMessage(msg);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		showDatePicker();
	}

	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		// Losing focus closes any open dialog.
		if (hasFocus) {
			showDatePicker();
		} else {
			if (datePickerDialog != null) {
				datePickerDialog.dismiss();
			}

		}
	}

	private void showDatePicker() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// A parseable date in the field takes precedence over today. A parse failure is ignored
		// and today is kept. getYear counts from 1900 and getMonth is zero-based, matching
		// DatePickerDialog.
		if (dateEditText.getText().toString().length() > 0) {
			try {
				Date date = CommonUtils.parseDate(dateEditText.getText()
						.toString());
				year = date.getYear() + 1900;
				month = date.getMonth();
				day = date.getDate();
			} catch (Exception e) {
			}
		}
		// The dialog is built only once. defaultDate and minDate (in milliseconds) apply only at
		// that point, and defaultDate overrides the field text. Later calls reuse the dialog with
		// its last selection.
		if (datePickerDialog == null) {
			if (defaultDate != null) {
				c.setTime(defaultDate);
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			datePickerDialog = new DatePickerDialog(this.context,
					datePickerListener, year, month, day);
			if (minDate != null)
				datePickerDialog.getDatePicker().setMinDate(minDate);
		}
		datePickerDialog.show();
	}

}
