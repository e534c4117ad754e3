/*
 * Proxy plugin entry point that takes a player out of a rank group once the expiry time stored in
 * TimingFile has passed. onEnable builds static state that the rest of the plugin reaches through
 * the static getters. The expiry check runs here at login and, for players already online, once
 * per second in TimeManager.
 */
package de.valrovio.mctiming.main;

import de.valrovio.mcp.api.McBungeeAPI;
import de.valrovio.mctiming.command.McTimingCommand;
import de.valrovio.mctiming.file.TimingFile;
import de.valrovio.mctiming.util.TimeManager;

import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

public class McTiming extends Plugin implements Listener {
	
	public static final String PREFIX = "§3[§6Mc§5P§3]§r ";

	private static McTiming instance;
	
	private static McBungeeAPI bungeeAPI;
	private static TimingFile timingFile;
	
	private static TimeManager timeManager;
	
	public static TimeManager getTimeManager() {
		return timeManager;
	}
	
	public static McBungeeAPI getBungeeAPI() {
		return bungeeAPI;
	}
	
	public static TimingFile getTimingFile() {
		return timingFile;
	}
	
	public static String getPrefix() {
		return PREFIX;
	}
	
	public static McTiming getInstance() {
		return instance;
	}
	
	
	public void onEnable() {
		// Must be set first, because TimeManager's constructor schedules its task with
		// getInstance() as the owner.
		instance = this;
		bungeeAPI = new McBungeeAPI();
		timingFile = new TimingFile(getDataFolder(), "timing");
		
		timeManager = new TimeManager();

		
		BungeeCord.getInstance().getPluginManager().registerCommand(this, new McTimingCommand("mct"));
		BungeeCord.getInstance().getPluginManager().registerCommand(this, new McTimingCommand("mctiming"));
		BungeeCord.getInstance().getPluginManager().registerListener(this, this);
		
	}
	
	@EventHandler
	public void onJoin(LoginEvent e) {
		
		UUID uuid = e.getConnection().getUniqueId();
		
		// For example, with a stored time of 1000 and a login at 1500, 1500 >= 1000, so the rank
		// is removed; players with no UUID key are skipped. The entry stays in the file, so the
		// removal is sent again at every later login.
		if(getTimingFile().getConfig().contains(uuid.toString())
				&& System.currentTimeMillis() >= getTimingFile().getExpiryTime(uuid)) {
			String rank = getTimingFile().getRank(uuid);
			getBungeeAPI().removeUserFromGroup(uuid, rank);
		}
	}
}
