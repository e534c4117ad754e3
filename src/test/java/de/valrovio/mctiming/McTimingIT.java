/*
 * Runs the built plug-in jar inside one BungeeCord stub shared by all tests, driving it with typed
 * lines through run and checking the answers and the YAML files it leaves. start writes the group
 * and timing files before creating the host, and logs in Admin with mcpermission.use. Because host
 * and files are shared, tests that change groups use players no other test touches.
 */
package de.valrovio.mctiming;

import static de.codeclazz.uuiddatabase.api.DatabaseAPI.getUUID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs target/McTiming.jar in one stand-in host for the whole run. */
public class McTimingIT {

	private static final long DAY = 86400000L;
	private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private static File plugins;
	private static BungeeCord host;

	@BeforeClass
	public static void start() throws Exception {
		plugins = Files.createTempDirectory("plugins").toFile();
		Files.copy(new File("target/McTiming.jar").toPath(), new File(plugins, "McTiming.jar").toPath());
		write("McP/groups.yml", "groups: [vip]\nusers: {" + getUUID("Expired") + ": [vip], "
				+ getUUID("Valid") + ": [vip]}");
		// Expired's expiry is 1 ms after the epoch, long past; Valid's lies one day ahead.
		write("McTiming/timing.yml", getUUID("Expired") + ": {time: 1, rank: vip}\n" + getUUID("Valid") + ": {time: "
				+ (System.currentTimeMillis() + DAY) + ", rank: vip}");
		// Created only after both files are written, as its constructor already enables the
		// plug-in.
		host = new BungeeCord(plugins, new PrintStream(output, true, "UTF-8"));
		// Later lines starting with Admin run commands as this player, who holds mcpermission.use.
		run("login Admin mcpermission.use");
	}

	private static void write(String name, String yaml) throws Exception {
		File file = new File(plugins, name);
		file.getParentFile().mkdir();
		Files.write(file.toPath(), yaml.getBytes("UTF-8"));
	}

	private static String run(String line) throws Exception {
		// Cleared so the answer holds only what this line printed; execute dispatches on the
		// calling thread.
		output.reset();
		host.execute(line);
		return output.toString("UTF-8");
	}

	private static Configuration load(String name) throws Exception {
		return ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(plugins, name));
	}

	private static List<String> groups(String player) throws Exception {
		return load("McP/groups.yml").getStringList("users." + getUUID(player));
	}

	@Test
	public void startRegistersBothCommands() {
		assertTrue(host.getPluginManager().isExecutableCommand("mct", host.getConsole()));
		assertTrue(host.getPluginManager().isExecutableCommand("mctiming", host.getConsole()));
	}

	@Test
	public void grantAddsGroupAndStoresExpiry() throws Exception {
		long before = System.currentTimeMillis();
		String answer = run("Admin mctiming Steve vip 3 mon");
		long after = System.currentTimeMillis();
		assertTrue(answer, answer.contains("User §eSteve §7has been added to group §evip §7for 3 mon"));
		assertTrue(groups("Steve").contains("vip"));
		Configuration timing = load("McTiming/timing.yml");
		assertEquals("vip", timing.getString(getUUID("Steve") + ".rank"));
		long time = timing.getLong(getUUID("Steve") + ".time");
		// 3 mon counts as 90 days: 90 × 86,400,000 = 7,776,000,000 ms after the clock time of the
		// command.
		assertTrue(time >= before + 90 * DAY && time <= after + 90 * DAY);
	}

	@Test
	public void grantRefusals() throws Exception {
		assertTrue(run("Admin mct Dave vip 1").contains("Use /mct <Player> <Group> <Time Value> <Time Unit>"));
		assertTrue(run("Admin mct Dave gold 1 day").contains("This group does not exist"));
		assertTrue(run("Admin mct Valid vip 1 day").contains("This user already has this group"));
		assertTrue(run("Admin mct Dave vip 1 year").contains("year §cis no valid time unit"));
		assertTrue(run("Admin mct Erin vip x day").contains("the value has to be an long!"));
		// With no logged-in player named mct, the whole line goes to the console, which is
		// refused.
		assertTrue(run("mct Dave vip 1 day").contains("[CONSOLE] Only Players"));
		run("login Carl");
		// Carl lacks mcpermission.use and gets no message at all.
		assertEquals("", run("Carl mct Dave vip 1 day"));
		assertTrue(groups("Dave").isEmpty() && groups("Erin").isEmpty());
	}

	@Test
	public void expiryRemovesGroupOfOnlinePlayersOnly() throws Exception {
		// Bob never logs in, so he is not among the host's players when the timer checks expiry.
		run("Admin mct Bob vip 1 sec");
		run("login Olive");
		run("Admin mct Olive vip 1 sec");
		// Polls up to 50 × 100 ms = 5 s for the scheduled check to drop Olive's group.
		for (int i = 0; i < 50 && groups("Olive").contains("vip"); i++) {
			Thread.sleep(100);
		}
		assertFalse(groups("Olive").contains("vip"));
		assertTrue(groups("Bob").contains("vip"));
	}

	@Test
	public void loginRemovesExpiredGroup() throws Exception {
		// The login event runs before execute returns, so the past expiry is acted on at once.
		run("login Expired");
		assertFalse(groups("Expired").contains("vip"));
		run("login Valid");
		assertTrue(groups("Valid").contains("vip"));
	}
}
