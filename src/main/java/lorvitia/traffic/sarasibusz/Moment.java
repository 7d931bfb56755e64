/*
 * Holds a day type and a time of day decoded from one packed integer, or read from the clock when
 * the integer is 99999. Times compare as hours*100+minutes; later() re-packs a shifted time under
 * the same day type, and the no-argument constructor marks a missing departure.
 */
package lorvitia.traffic.sarasibusz;

import java.util.Calendar;

/**
 * A day type (1 school day, 2 summer-holiday weekday, 3 Saturday, 4 Sunday) with a time of day.
 * momInt is type*10000 + hours*100 + minutes; 99999 stands for now.
 */
public class Moment {

	int type, hours, minutes;

	public Moment(int momInt){
		if(momInt == 99999){
			Calendar now = Calendar.getInstance();
			type = dayType(now);
			hours = now.get(Calendar.HOUR_OF_DAY);
			minutes = now.get(Calendar.MINUTE);
		}else{
			type = momInt / 10000;
			// Example: 21405 % 10000 is 1405, and 1405 / 100 gives 14 hours; 21405 % 100 gives 5
			// minutes.
			hours = momInt % 10000 / 100;
			minutes = momInt % 100;
		}
	}

	public Moment(int type, int time){
		this(type*10000 + time);
	}

	/**
	 * No departure: shown as "Nincs", and earlier than every real time.
	 */
	public Moment(){
		// Hours -1 with minutes 0 makes getTime() return -100, below every real time; type stays
		// 0.
		hours = -1;
	}

	/**
	 * Holidays and school breaks other than the summer are not known; the day-type warning says so.
	 */
	static int dayType(Calendar day){
		switch(day.get(Calendar.DAY_OF_WEEK)){
		case Calendar.SUNDAY:
			return 4;
		case Calendar.SATURDAY:
			return 3;
		}
		// Weekends return before this line, so a summer Saturday is still 3. The date packs as
		// MMDD, so June 16 is 616 and August 31 is 831.
		int monthDay = (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
		if(monthDay >= 616 && monthDay <= 831)
			return 2;
		return 1;
	}

	// Workday departures before 8:00 take the fast route.
	public static boolean isTimeFastRoute(int type, int time){
		return (type == 1 || type == 2) && time < 800;
	}

	public boolean isFastRouteMoment(){
		return isTimeFastRoute(type, getTime());
	}

	public Moment later(int addedMinutes){
		// Example: 23:50 plus 20 minutes is 1450, and 1450 % 1440 is 10, giving 0:10 with the day
		// type unchanged.
		int total = (hours*60 + minutes + addedMinutes) % (24*60);
		return new Moment(type, total / 60 * 100 + total % 60);
	}

	public int getType() {
		return type;
	}

	public int getTime() {
		return hours*100 + minutes;
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public String getMinutesFormat(){
		return (minutes < 10 ? "0" : "") + minutes;
	}

	public String getMomentTimeFormat(){
		if(hours < 0)
			return "Nincs";
		return hours + ":" + getMinutesFormat();
	}
}
