/*
 * Plays tracks through the screen and checks what playback shows and does. That covers the
 * highlighted row, toast and cover, vanilla music off and back on, the control buttons, running on
 * into the next page, and the logging switch. The tests share one game and manager, so each starts
 * from a fresh search.
 */
package com.cydenix.yamsuic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydenix.yamsuic.config.YamsuicConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class PlaybackTest {
	private static final YandexMusicManager MANAGER = YandexMusicManager.INSTANCE;

	/** Lists the first page of all tracks and plays the row at y. */
	private static void play(int y, String shown) throws Exception {
		Game.search("");
		Game.until("text 200 163 ffffffff ➕");
		// Rows start at y 80 and are 40 px tall, so y 90 hits the first row and 130 the second.
		Game.run("click 100 " + y);
		Game.until("> " + shown);
	}

	@Test
	void job7To14PlayShowsTrackToastStopsVanillaMusicUntilDisconnect() throws Exception {
		play(90, "Night Drive - Noise Crew");
		Game.until("text 80 82 ffffcc00 Night Drive", "0:08", "toast text 35 7 ffffffff Night Drive", "toast blit yamsuic:covers/1", "vanilla music off");
		assertTrue(MANAGER.player.isPlaying());
		// With the switch off, the next tick turns vanilla music back on; the switch is then set
		// back to true.
		YamsuicConfigManager.get().disableVanillaMusic = false;
		assertTrue(Game.run("tick", "render").contains("vanilla music on"));
		YamsuicConfigManager.get().disableVanillaMusic = true;
		// After disconnect no row is marked as playing and the player stops.
		assertFalse(Game.run("disconnect", "render").contains("> "));
		assertFalse(MANAGER.player.isPlaying());
	}

	@Test
	void job8Controls() throws Exception {
		assertEquals(YamsuicConfigManager.get().musicVolume, MANAGER.player.getVolume());
		play(90, "Night Drive");
		// 240,235 lies in the play/pause button at 220..260, and the first click pauses.
		assertTrue(Game.run("click 240 235", "render").contains("|| Night Drive"));
		// The second click resumes; 320 is next and 160 (below) is previous.
		Game.run("click 240 235", "click 320 235");
		Game.until("> High Beep");
		Game.run("click 160 235");
		Game.until("> Night Drive");
		Game.run("drag 100 210 315 210");
		assertTrue(MANAGER.getElapsedMs() >= 5900);
		Game.run("click 197 235");
		assertTrue(MANAGER.getElapsedMs() < 1500);
		Game.run("click 400 242");
		assertEquals(0.25f, MANAGER.player.getVolume());
	}

	@Test
	void job9EndOfLastRowPlaysFirstTrackOfNextPage() throws Exception {
		play(130, "High Beep");
		// Dragging to 385 runs the track to its end, so playNext passes the last row, loads page 2
		// and plays Low Hum.
		Game.run("drag 100 210 385 210");
		Game.until("> Low Hum", "toast text 35 7 ffffffff Low Hum");
	}

	@Test
	void job15LoggingFollowsSwitch() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The logger prints to System.err, so the stream is captured here and put back before the
		// final assertion.
		System.setErr(new PrintStream(log, true));
		YamsuicConfigManager.get().enableLogging = false;
		Game.search("Buzz");
		Game.until("Buzz");
		// With logging off, no line naming the logger is written.
		assertFalse(log.toString().contains("yamsuic"));
		YamsuicConfigManager.get().enableLogging = true;
		Game.search("Hum");
		Game.until("Low Hum");
		System.setErr(err);
		assertTrue(log.toString().contains("INFO yamsuic - Search 'Hum': 1 tracks"));
	}
}
