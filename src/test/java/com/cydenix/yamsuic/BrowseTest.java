/*
 * Drives the game through Game's text commands and checks the printed render lines and the
 * manager's playlist for search, My Wave and load-more. Every step polls the render until the
 * expected lines appear before asserting. The tests share one game and INSTANCE, so each starts
 * with Game.search to replace the list.
 */
package com.cydenix.yamsuic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydenix.yamsuic.api.Track;
import com.cydenix.yamsuic.config.YamsuicConfigManager;

import java.util.List;

import org.junit.jupiter.api.Test;

class BrowseTest {
	private static List<String> titles() {
		return YandexMusicManager.INSTANCE.getCurrentPlaylist().stream().map(Track::title).toList();
	}

	@Test
	void job4SearchListsMatchingTracks() throws Exception {
		Game.search("sine");
		// until returns the matching render, so the absence check looks at that same frame.
		String screen = Game.until("text 80 82 ffffffff High Beep", "text 80 94 ffaaaaaa Sine Trio", "text 80 122 ffffffff Low Hum");
		assertFalse(screen.contains("Buzz"));
	}

	@Test
	void job5And6WaveListsAndPlaysBatchAndLoadsBatchAfterLastTrack() throws Exception {
		Game.search("Buzz");
		Game.until("Buzz");
		// 330,45 lies in the wave button, which spans 300..390 by 35..55.
		Game.run("click 330 45");
		// The wave batch replaces the Buzz list, and its first track starts playing.
		Game.until("> Night Drive - Noise Crew", "High Beep", "text 200 163 ffffffff ➕");
		Game.run("click 100 160");
		Game.until("text 80 162 ffffffff Low Hum");
		// The second batch is appended after the first, not swapped in.
		assertEquals(List.of("Night Drive", "High Beep", "Low Hum", "Buzz"), titles());
	}

	@Test
	void searchWithoutHitsEmptiesList() throws Exception {
		Game.search("zzz");
		Game.until("text 200 83 ffffffff ➕");
		assertEquals(List.of(), titles());
	}

	@Test
	void waveWithoutTokenLeavesList() throws Exception {
		// With no token the wave request fails and is only logged, so the Buzz list stays.
		YamsuicConfigManager.get().yandexToken = "";
		Game.search("Buzz");
		Game.until("Buzz");
		Game.run("click 330 45", "wait 1000");
		// The token is restored before the assertion, so a failing check does not leave later
		// tests without it.
		YamsuicConfigManager.get().yandexToken = "test-token";
		assertEquals(List.of("Buzz"), titles());
	}

	@Test
	void job6And10And11SecondSearchPageIsAppendedAndScrollsWithCovers() throws Exception {
		Game.run("disconnect");
		// An empty query lists all tracks, first page only.
		Game.search("");
		Game.until("High Beep", "text 200 163 ffffffff ➕");
		Game.run("click 100 160");
		Game.until("Low Hum", "blit yamsuic:covers/1 45 80 24 24 yamsuic:covers/1 100x100", "blit yamsuic:covers/2 45 120");
		assertEquals(List.of("Night Drive", "High Beep", "Low Hum", "Buzz"), titles());
		// One notch down moves the rows up 20 px, so Night Drive goes from y 82 to 62.
		assertTrue(Game.run("scroll 100 100 -1", "render").contains("text 80 62 ffffffff Night Drive"));
		assertTrue(Game.run("drag 443 80 443 195", "render").contains("text 80 122 ffffffff Buzz"));
		// A large upward scroll stops at the top, which puts Night Drive back at 82.
		assertTrue(Game.run("scroll 100 100 10", "render").contains("text 80 82 ffffffff Night Drive"));
	}
}
