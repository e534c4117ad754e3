package de.valrovio.mcp.api;

import de.valrovio.mcp.bungee.main.McBungeeCord;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Stand-in for the group plug-in's API, keeping plugins/McP/groups.yml: a list "groups", and
 * "users", each UUID's list of groups.
 */
public class McBungeeAPI {

	private final File file = new File(ProxyServer.getInstance().getPluginsFolder(), "McP/groups.yml");
	private final ConfigurationProvider yaml = ConfigurationProvider.getProvider(YamlConfiguration.class);
	private Configuration groups;
	private McBungeeCord mcBungee;

	public McBungeeAPI() {
		reloadAnything();
	}

	public synchronized void setMcBungee(McBungeeCord mcBungee) {
		this.mcBungee = mcBungee;
	}

	public synchronized boolean existsGroup(String group) {
		return groups.getStringList("groups").contains(group);
	}

	public synchronized boolean hasUserThisGroup(UUID uuid, String group) {
		return groups.getStringList("users." + uuid).contains(group);
	}

	public synchronized void addUserInGroup(UUID uuid, String group) {
		List<String> userGroups = groups.getStringList("users." + uuid);
		userGroups.add(group);
		save(uuid, userGroups);
	}

	public synchronized void removeUserFromGroup(UUID uuid, String group) {
		List<String> userGroups = groups.getStringList("users." + uuid);
		if (userGroups.remove(group)) {
			save(uuid, userGroups);
		}
	}

	public synchronized void reloadAnything() {
		try {
			groups = file.exists() ? yaml.load(file) : new Configuration();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// Moved over the file, so that a reader never sees half of it.
	private void save(UUID uuid, List<String> userGroups) {
		groups.set("users." + uuid, userGroups);
		File written = new File(file.getPath() + ".new");
		try {
			file.getParentFile().mkdirs();
			yaml.save(groups, written);
			Files.move(written.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
