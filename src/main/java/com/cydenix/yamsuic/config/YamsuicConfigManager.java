/*
 * Keeps the one config object that the whole mod reads through get(). load replaces that object
 * from the JSON file, or writes the defaults when there is no file. save writes the current object
 * back pretty-printed. Until load runs, get returns the defaults.
 */
package com.cydenix.yamsuic.config;

import com.cydenix.yamsuic.YandexMusicManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** config/yamsuic.json; a missing file is written with the defaults. */
public class YamsuicConfigManager {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static YamsuicConfig config = new YamsuicConfig();

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("yamsuic.json");
	}

	public static void load() {
		try {
			if (Files.exists(file())) {
				config = GSON.fromJson(Files.readString(file()), YamsuicConfig.class);
			} else {
				save();
			}
		} catch (Exception e) {
			YandexMusicManager.error("Config could not be read", e);
		}
	}

	public static YamsuicConfig get() { return config; }

	public static void save() {
		try {
			// Creates the config folder when it does not exist yet.
			Files.createDirectories(file().getParent());
			Files.writeString(file(), GSON.toJson(config));
		} catch (IOException e) {
			YandexMusicManager.error("Config could not be saved", e);
		}
	}
}
