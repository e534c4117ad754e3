/*
 * Starts on construction a task that runs every second, after a first delay of one second, and
 * checks each online player against the timing file.
 */
package de.valrovio.mctiming.util;

import de.valrovio.mctiming.main.McTiming;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class TimeManager {

	public TimeManager() {
		start();
	}
	
	private void start() {
		BungeeCord.getInstance().getScheduler().schedule(McTiming.getInstance(), new Runnable() {
			
			@Override
			public void run() {
				for(ProxiedPlayer p : BungeeCord.getInstance().getPlayers()) {
					
					UUID uuid = p.getUniqueId();
					
					if(McTiming.getTimingFile().getConfig().contains(uuid.toString())) {
						if(System.currentTimeMillis() >= McTiming.getTimingFile().getExpiryTime(uuid)) {
							String rank = McTiming.getTimingFile().getRank(uuid);
							McTiming.getBungeeAPI().removeUserFromGroup(uuid, rank);
							// Runs once for each expired player inside the loop; since the entry
							// is not removed, it repeats every second while that player stays
							// online.
							McTiming.getBungeeAPI().reloadAnything();
						}
					}
				}
				
			}
		}, 1, 1, TimeUnit.SECONDS);
	}
}
