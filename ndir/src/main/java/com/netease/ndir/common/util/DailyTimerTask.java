/*
 * Base TimerTask that runs doRun at most once per day, after the clock passes a configured hour
 * and minute. run only checks the clock, so the Timer must call it often enough to land after the
 * set time each day. lastRunDay remembers which day-of-month already ran, which blocks repeats
 * within the same day.
 */
package com.netease.ndir.common.util;

import java.util.Calendar;
import java.util.TimerTask;

/**
 * 每天定时执行任务的TimerTask的基类 一般重载doRun函数,设置每天执行的时刻:hour:minute 若启用DailyTimerTask的功能,
 * 则可以将DailyTimerTask代替原来TimerTask使用
 * 
 */
public abstract class DailyTimerTask extends TimerTask {
	private int hour, minute;

	/**
	 * A value of -1 means run has not been called yet. A value of 0 means the first call came
	 * before the set time, so that same day may still run.
	 */
	private int lastRunDay = -1; // 上次执行任务的日

	
	public DailyTimerTask(int hour, int minute) throws IllegalArgumentException {
		this.hour = hour;
		this.minute = minute;
		checkTime();
	}	

	/**
	 * Parses "HH:mm", for example "07:05" gives hour 7 and minute 5. A non-numeric part throws
	 * NumberFormatException, which is a subclass of IllegalArgumentException.
	 */
	public DailyTimerTask(String time) throws IllegalArgumentException {
		String[] part = time.split(":");
		if (part.length != 2) {
			throw new IllegalArgumentException("time must be xx:xx form");
		}
		hour = Integer.parseInt(part[0]);
		minute = Integer.parseInt(part[1]);
		checkTime();
	}

	public void checkTime() throws IllegalArgumentException {
		if (hour > 23 || hour < 0) {
			throw new IllegalArgumentException("Hour not in {0,23}");
		}
		if (minute > 59 || minute < 0) {
			throw new IllegalArgumentException("Minus not in {0,59}");
		}
	}

	@Override
	public final void run() {

		Calendar now = Calendar.getInstance();
		int dayNow = now.get(Calendar.DAY_OF_MONTH);

		// 如果当前日和执行任务的日不在同一天，需要执行任务
		if (dayNow != lastRunDay) {
			int hourNow = now.get(Calendar.HOUR_OF_DAY);
			int minuteNow = now.get(Calendar.MINUTE);
			// 判断当前时间是否在设定时间之后
			if ((hourNow == hour && minuteNow >= minute) || hourNow > hour) {
				// The first call after the set time only records the day, so a task started at
				// 10:00 with a 09:00 setting first runs the next day.
				if (lastRunDay == -1) {
					lastRunDay = dayNow;// 程序启动,不执行一次
				} else {// 执行
					lastRunDay = dayNow;
					doRun();
				}
			} else {
				if (lastRunDay == -1) {
					lastRunDay = 0;
				}
			}
		}
	}

	/**
	 * Unlike the constructors, this does not call checkTime.
	 */
	public void setRunTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	/**
	 * 子类实现的doRun函数
	 */
	protected abstract void doRun();
}
