/*
 * Handles the command that puts a player into a permission group for a set time. A player sender
 * with the permission and exactly four arguments (name, group, value, unit) goes through a chain
 * of checks. On success the group is added through the shared McBungeeAPI and the expiry timestamp
 * is stored in the TimingFile. TimeManager and the login listener later read that timestamp to
 * remove the group.
 */
package de.valrovio.mctiming.command;

import de.codeclazz.uuiddatabase.api.DatabaseAPI;
import de.valrovio.mcp.bungee.main.McBungeeCord;
import de.valrovio.mctiming.main.McTiming;
import de.valrovio.mctiming.util.DateUnit;

import java.sql.SQLException;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class McTimingCommand extends Command {

	public McTimingCommand(String name) {
		super(name);

	}

	/**
	 * Senders that are not players get a refusal, players without the permission get no reply at
	 * all, and any argument count other than four prints the usage and unit list.
	 */
	public void execute(CommandSender sender, String[] args) {
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer player = (ProxiedPlayer) sender;
			if (player.hasPermission("mcpermission.use")) {
				if (args.length == 4) {
					// The API is handed the running McBungeeCord instance on every call, before
					// any of the group queries below.
					McTiming.getBungeeAPI().setMcBungee(McBungeeCord.getInstance());
					try {
						// Checks run in order: the group exists, the user lacks it, then the unit
						// and the value are valid. Each failure sends its own message.
						if (McTiming.getBungeeAPI().existsGroup(args[1])) {
							if (!McTiming.getBungeeAPI().hasUserThisGroup(DatabaseAPI.getUUID(args[0]),
									args[1])) {
								// Only these six words are accepted, in any letter case; each one
								// in upper case is the name of a DateUnit constant, so the valueOf
								// below finds a match.
								if (args[3].equalsIgnoreCase("sec") || args[3].equalsIgnoreCase("min")
										|| args[3].equalsIgnoreCase("hour") || args[3].equalsIgnoreCase("day")
										|| args[3].equalsIgnoreCase("week") || args[3].equalsIgnoreCase("mon")) {
									try {
										int value = 0;
										try {
											// A value that is not an integer, such as "ten", ends
											// the command here, before the group is added.
											value = Integer.parseInt(args[2]);
										} catch (NumberFormatException e) {
											player.sendMessage(McTiming.getPrefix() + "§cthe value has to be an long!");
											return;
										}

										McTiming.getBungeeAPI().addUserInGroup(DatabaseAPI.getUUID(args[0]),
												args[1]);

										McTiming.getBungeeAPI().reloadAnything();

										try {
											DateUnit unit = DateUnit.valueOf(args[3].toUpperCase());

											// Example: value 5 with unit min gives 60000 ms times
											// 5, which is 300000 ms; the int is widened to long
											// for the multiplication.
											long unitvalue = unit.getMilliSeconds() * value;

											long millis = System.currentTimeMillis() + unitvalue;

											// TimingFile keeps one time and one rank per UUID, so
											// this write replaces any earlier timing for the user.
											McTiming.getTimingFile().setTiming(DatabaseAPI.getUUID(args[0]), args[1],
													millis);

										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										}
									} catch (SQLException e) {
										e.printStackTrace();
										return;
									}
									// Echoes the raw arguments, so the unit appears exactly as the
									// player typed it.
									player.sendMessage(McTiming.getPrefix() + "§7User §e" + args[0]
											+ " §7has been added to group §e" + args[1] + " §7for " + args[2] + " "
											+ args[3]);
								} else {
									player.sendMessage(
											McTiming.getPrefix() + "§7" + args[3] + " §cis no valid time unit");
								}
							} else {
								player.sendMessage(McTiming.getPrefix() + "§cThis user already has this group");
							}
						} else {
							player.sendMessage(McTiming.getPrefix() + "§cThis group does not exist");
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					player.sendMessage(McTiming.getPrefix() + "§cUse /mct <Player> <Group> <Time Value> <Time Unit>");
					player.sendMessage(McTiming.getPrefix() + "§cTime units: ");
					player.sendMessage(McTiming.getPrefix() + "§3- §6sec | Second");
					player.sendMessage(McTiming.getPrefix() + "§3- §6min | Minute");
					player.sendMessage(McTiming.getPrefix() + "§3- §6hour | Hour");
					player.sendMessage(McTiming.getPrefix() + "§3- §6day | Day");
					player.sendMessage(McTiming.getPrefix() + "§3- §6week | Week");
					player.sendMessage(McTiming.getPrefix() + "§3- §6mon | Month");
				}
			}
		} else {
			sender.sendMessage("Only Players");
		}

	}

}
