package edu.lanmerex.uniteapp.component.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.component.pickerview.TimePickerView;

import java.util.Calendar;

/**
 * The wheels of a date and time picker (year, month, day, hour, minute) inside a view holding the
 * pickerview_timepicker layout; YEAR_MONTH_DAY hides the hour and minute wheels.
 */
public class WheelTime {
	private final NumberPicker wvYear, wvMonth, wvDay, wvHours, wvMins;

	public WheelTime(View view, TimePickerView.Type type) {
		wvYear = (NumberPicker) view.findViewById(R.id.year);
		wvMonth = (NumberPicker) view.findViewById(R.id.month);
		wvDay = (NumberPicker) view.findViewById(R.id.day);
		wvHours = (NumberPicker) view.findViewById(R.id.hour);
		wvMins = (NumberPicker) view.findViewById(R.id.min);
		wvYear.setMinValue(1970);
		wvYear.setMaxValue(2100);
		wvMonth.setMinValue(1);
		wvMonth.setMaxValue(12);
		wvDay.setMinValue(1);
		wvHours.setMinValue(0);
		wvHours.setMaxValue(23);
		wvMins.setMinValue(0);
		wvMins.setMaxValue(59);
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setDayRange();
			}
		};
		wvYear.setOnValueChangedListener(days);
		wvMonth.setOnValueChangedListener(days);
		if (type == TimePickerView.Type.YEAR_MONTH_DAY) {
			wvHours.setVisibility(View.GONE);
			wvMins.setVisibility(View.GONE);
		}
	}

	private void setDayRange() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
		wvDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** month counts from 0, as in java.util.Calendar. */
	public void setPicker(int year, int month, int day) {
		setPicker(year, month, day, 0, 0);
	}

	public void setPicker(int year, int month, int day, int hour, int minute) {
		wvYear.setValue(year);
		wvMonth.setValue(month + 1);
		setDayRange();
		wvDay.setValue(day);
		wvHours.setValue(hour);
		wvMins.setValue(minute);
	}

	/** The chosen time as "yyyy-MM-dd HH:mm". */
	public String getTime() {
		return String.format("%04d-%02d-%02d %02d:%02d", wvYear.getValue(), wvMonth.getValue(),
				wvDay.getValue(), wvHours.getValue(), wvMins.getValue());
	}
}
