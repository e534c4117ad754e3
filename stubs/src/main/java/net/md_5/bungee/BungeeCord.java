package net.md_5.bungee;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.*;
import net.md_5.bungee.api.connection.*;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Stand-in for the BungeeCord proxy: loads and enables the plug-ins in a folder, then takes typed
 * lines in place of players (see README.md).
 */
public class BungeeCord extends ProxyServer {

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
	private final File pluginsFolder;
	private final PrintStream out;
	private final PluginManager pluginManager;

	public static void main(String[] args) throws IOException {
		BungeeCord bungee = new BungeeCord(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			bungee.execute(line);
		}
		bungee.stop();
	}

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	public BungeeCord(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		ProxyServer.setInstance(this);
		pluginManager = new PluginManager(this);
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	public void execute(String line) {
		String[] words = line.split(" ");
		ProxiedPlayer player = players.get(words[0]);
		if (words[0].equals("login") && words.length > 1) {
			List<String> permissions = Arrays.asList(words).subList(2, words.length);
			UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
			// The event's result is ignored and the player is added even if a listener cancels the
			// login, unlike BungeeCord, which then refuses it.
			pluginManager.callEvent(new LoginEvent(proxy(PendingConnection.class, words[1], uuid, permissions),
					(result, error) -> {
					}));
			players.put(words[1], proxy(ProxiedPlayer.class, words[1], uuid, permissions));
		} else if (player != null && words.length > 1) {
			pluginManager.dispatchCommand(player, line.substring(words[0].length() + 1));
		} else {
			pluginManager.dispatchCommand(getConsole(), line);
		}
	}

	// Players, their connections, the console, the scheduler and the config, answering what is called.
	private <T> T proxy(Class<T> type, String name, UUID uuid, List<String> permissions) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getName":
				return name;
			case "getUniqueId":
				return uuid;
			case "hasPermission":
				return permissions.contains(args[0]);
			case "sendMessage":
				out.println("[" + name + "] " + args[0]);
				break;
			case "schedule":
				// The task runs on this stub's single timer thread and the call gives null,
				// whereas BungeeCord's scheduler returns a ScheduledTask.
				timer.scheduleAtFixedRate((Runnable) args[1], (Long) args[2], (Long) args[3], (TimeUnit) args[4]);
				break;
			case "isLogCommands":
				return false;
			}
			return null;
		}));
	}

	public Logger getLogger() {
		return Logger.getLogger("BungeeCord");
	}

	public Collection<ProxiedPlayer> getPlayers() {
		return players.values();
	}

	public ProxiedPlayer getPlayer(String name) {
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public File getPluginsFolder() {
		return pluginsFolder;
	}

	public TaskScheduler getScheduler() {
		return proxy(TaskScheduler.class, null, null, null);
	}

	public ProxyConfig getConfig() {
		return proxy(ProxyConfig.class, null, null, null);
	}

	public Collection<String> getDisabledCommands() {
		return Collections.emptyList();
	}

	public CommandSender getConsole() {
		return proxy(CommandSender.class, "CONSOLE", null, null);
	}

	public void stop() {
		timer.shutdownNow();
	}

	// The rest of the proxy is not part of this stand-in.
	public String getName() { return null; }
	public String getVersion() { return null; }
	public String getTranslation(String name, Object... args) { return null; }
	/**
	 * Always null in this stub, whereas BungeeCord returns the connected player with that UUID.
	 */
	public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	public Map<String, ServerInfo> getServers() { return null; }
	public ServerInfo getServerInfo(String name) { return null; }
	public ConfigurationAdapter getConfigurationAdapter() { return null; }
	public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
	public ReconnectHandler getReconnectHandler() { return null; }
	public void setReconnectHandler(ReconnectHandler handler) { }
	/**
	 * Does nothing here, unlike BungeeCord, which disconnects everyone with the reason and shuts
	 * down.
	 */
	public void stop(String reason) { }
	public void registerChannel(String channel) { }
	public void unregisterChannel(String channel) { }
	public Collection<String> getChannels() { return null; }
	public String getGameVersion() { return null; }
	public int getProtocolVersion() { return 0; }
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	/**
	 * Always 0 in this stub, unlike BungeeCord, which counts the connected players.
	 */
	public int getOnlineCount() { return 0; }
	public void broadcast(String message) { }
	public void broadcast(BaseComponent... message) { }
	public void broadcast(BaseComponent message) { }
	public Collection<ProxiedPlayer> matchPlayer(String match) { return null; }
	public Title createTitle() { return null; }
	public Unsafe unsafe() { return null; }
}
