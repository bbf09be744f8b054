package edu.lanmerex.uniteapp.adapter;

import android.app.Activity;

/**
 * 重复规则的网格: one cell per "month" of list; a cell whose "isSelected" is true is highlighted.
 */
public class RepeatRuleYearMonthAdapter extends RepeatRuleMonthDayAdapter {

	public RepeatRuleYearMonthAdapter(Activity activity) {
		super(activity, "month");
	}
}
