/*
 * Time units for the command, each holding its length in seconds; getMilliSeconds multiplies by
 * 1000, and a month counts as 30 days.
 */
package de.valrovio.mctiming.util;

public enum DateUnit {
	
	SEC("second(s)", 1),
	MIN("minute(s)", 60),
	HOUR("hour(s)", 60*60),
	DAY("day(s)", 60*60*24),
	WEEK("week(s)", 60*60*24*7),
	MON("month(s)", 60*60*24*30);
	
	private String name;
	private long sec;
	
	private DateUnit(String name, long sec) {
		this.name = name;
		this.sec = sec;
	}
	
	public String getName() {
		return name;
	}
	
	public long getSec() {
		return sec;
	}
	
	public long getMilliSeconds() {
		return getSec()*1000;
	}

}
