package com.cydenix.yamsuic;

import static org.junit.jupiter.api.Assertions.fail;

import com.cydenix.yamsuic.config.YamsuicConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import stub.yandex.YandexStubServer;

/** The stand-in server (pages of two tracks) and the game with the mod, started once per test JVM. */
class Game {
	static final Path DIR;

	static {
		try {
			System.setProperty("yamsuic.api", "https://127.0.0.1:" + YandexStubServer.start("stubs/music", "0", "test-token", "2", "stubs/yandex.p12"));
			DIR = Files.createTempDirectory("game");
			Main.start(DIR, System.out);
			YamsuicConfigManager.get().yandexToken = "test-token";
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static String run(String... commands) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String c : commands) Main.exec(c, new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	/** Renders, waiting up to ten seconds, until the screen shows every text; returns that render. */
	static String until(String... texts) throws Exception {
		for (int i = 0; i < 100; i++) {
			String screen = run("wait 100", "render");
			boolean all = true;
			for (String t : texts) all &= screen.contains(t);
			if (all) return screen;
		}
		return fail("never shown: " + String.join(", ", texts));
	}

	/** Opens the screen afresh, searches and scrolls to the top. */
	static void search(String query) throws Exception {
		run("press ESCAPE", "press Y", "click 100 45", "type " + query, "click 260 45", "scroll 100 100 50");
	}

	static String config() throws Exception {
		return Files.readString(DIR.resolve("config/yamsuic.json"));
	}
}
