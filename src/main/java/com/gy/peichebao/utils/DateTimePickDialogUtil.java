/*
 * Builds and shows a dialog with a date picker and a 24-hour time picker, both preset from
 * initTime. On confirm it writes the picked moment into the given TextView as "yyyy-MM-dd HH:mm".
 * The pickers are kept in fields so the confirm listener can read them after the dialog has been
 * shown.
 */
package com.gy.peichebao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gy.peichebao.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	/** 初始时间，格式 yyyy年MM月dd日    HH:mm **/
	private String initTime;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateTimePickDialogUtil(Activity activity, String initTime) {
		this.activity = activity;
		this.initTime = initTime;
	}

	/**
	 * 弹出选择框，确定后把 yyyy-MM-dd HH:mm 写入 inputText
	 */
	public AlertDialog dateTimePicKDialog(final TextView inputText) {
		View view = LayoutInflater.from(activity).inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		Calendar calendar = Calendar.getInstance();
		try {
			// The pattern has four spaces between date and time. If initTime does not match, the
			// stack trace is printed and the pickers start at the current time, because calendar
			// still holds Calendar.getInstance().
			calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日    HH:mm").parse(initTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.MONTH is zero-based, and DatePicker.init expects a zero-based month too, so no
		// adjustment is needed. Null means no date-change listener.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		return new AlertDialog.Builder(activity).setTitle(initTime).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Calendar selected = Calendar.getInstance();
						// Seconds come from getInstance(), but the output pattern drops them.
						selected.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						inputText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(selected.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
