/*
 * Keeps one YAML file in the data folder: the constructor makes the folder and an empty file if
 * either is missing, then loads it, getConfig returns that one in-memory tree, and saveConfig
 * writes the whole tree back.
 */
package de.valrovio.mctiming.file;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * The YAML file "<name>.yml" in the data folder, created when missing and loaded at construction.
 */
public class BasicFile {

	private File file;
	private Configuration config;

	public BasicFile(File datafolder, String name) {
		file = new File(datafolder, name + ".yml");
		try {
			datafolder.mkdirs();
			file.createNewFile();
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		} catch (IOException e) {
			// On failure the error is only printed and config stays null.
			e.printStackTrace();
		}
	}

	public Configuration getConfig() {
		return config;
	}

	public void saveConfig() {
		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
