/*
 * Checks start-up and the token box: the default config written at first start, key Y opening the
 * screen with its widgets, a blank box keeping the stored token, and a typed token being saved and
 * shown again.
 */
package com.cydenix.yamsuic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydenix.yamsuic.config.YamsuicConfig;
import com.cydenix.yamsuic.config.YamsuicConfigManager;
import com.google.gson.GsonBuilder;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Runs by method name, so job1 reads the config as first written, before job3 saves a new token.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class StartTest {
	@Test
	void job1StartWritesDefaultConfig() throws Exception {
		// Compared with the same pretty-printed Gson output that save writes.
		assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(new YamsuicConfig()), Game.config());
	}

	@Test
	void job2KeyYOpensScreen() throws Exception {
		Game.run("press Y");
		Game.until("EditBox 140 10 200 20 Токен", "EditBox 90 35 140 20 Поиск", "Button 235 35 60 20 🔍", "Button 300 35 90 20 🌊", "Button 220 225 40 20 ⏯", "fill 0 195 480 270 ff121212");
	}

	@Test
	void job3BlankTokenBoxKeepsStoredToken() throws Exception {
		YamsuicConfigManager.get().yandexToken = "";
		// The box is filled from the empty token, so the screen opens with a blank box.
		Game.run("press ESCAPE", "press Y");
		YamsuicConfigManager.get().yandexToken = "kept";
		// Pressing search with a blank box must keep the token that was set after the screen
		// opened.
		Game.run("click 260 45");
		assertEquals("kept", YamsuicConfigManager.get().yandexToken);
	}

	@Test
	void job3TokenIsSavedAndShownAgain() throws Exception {
		String token = YamsuicConfigManager.get().yandexToken + "-new";
		// 200,20 focuses the token box at 140..340 by 10..30, and the typed text is appended to
		// the current token.
		Game.run("press ESCAPE", "press Y", "click 200 20", "type -new", "click 260 45");
		assertTrue(Game.config().contains("\"yandexToken\": \"" + token + "\""));
		// Reopening the screen fills the box from the saved token.
		assertTrue(Game.run("press ESCAPE", "press Y", "render").contains("value " + token));
	}
}
