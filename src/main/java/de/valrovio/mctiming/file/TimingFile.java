/*
 * Stores a rank name and an expiry time per player UUID in a config file, under the keys
 * "<uuid>.rank" and "<uuid>.time"; setTiming writes both values and saves the file at once.
 */
package de.valrovio.mctiming.file;

import java.io.File;
import java.util.UUID;

public class TimingFile extends BasicFile {

	public TimingFile(File datafolder, String name) {
		super(datafolder, name);

	}

	public void setTiming(UUID uuid, String rankName, long timemillis) {
		getConfig().set(uuid.toString() + ".time", timemillis);
		getConfig().set(uuid.toString() + ".rank", rankName);
		saveConfig();
	}

	/**
	 * Returns the absolute expiry timestamp in epoch millis.
	 */
	public long getExpiryTime(UUID uuid) {

		return getConfig().getLong(uuid.toString() + ".time");
	}

	public String getRank(UUID uuid) {

		return getConfig().getString(uuid.toString() + ".rank");
	}
}
