/*
 * Tests MusicPlayerService on its own with a local MP3 declared 8 s long. It checks that pause
 * freezes the clock, that repeated seeks keep the line open, that stopAndReset ends without a
 * callback, and that reaching the end fires onFinished once.
 */
package com.cydenix.yamsuic.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class MusicPlayerServiceTest {
	private final MusicPlayerService player = new MusicPlayerService();
	private final AtomicInteger finished = new AtomicInteger();

	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh player that has already
	 * played for half a second.
	 */
	MusicPlayerServiceTest() throws Exception {
		player.setOnFinished(finished::incrementAndGet);
		player.playDownloaded(Files.readAllBytes(Path.of("stubs/music/Sine Trio - Low Hum.mp3")), 8000);
		Thread.sleep(500);
	}

	@Test
	void pauseFreezesElapsedTime() throws Exception {
		player.togglePause();
		long paused = player.getElapsedMs();
		Thread.sleep(300);
		assertEquals(paused, player.getElapsedMs());
		player.togglePause();
		Thread.sleep(300);
		// Allows 50 ms of slack under the 300 ms slept.
		assertTrue(player.getElapsedMs() >= paused + 250);
	}

	@Test
	void seekRestartsAtFraction() throws Exception {
		// Reads the private line field by reflection to check that the audio line stays open
		// across seeks.
		var line = player.getClass().getDeclaredField("line");
		line.setAccessible(true);
		for (int i = 0; i < 9; i++) {
			player.seek(0.9f);
			player.seek(0);
			Thread.sleep(400);
			assertTrue(((javax.sound.sampled.Line) line.get(player)).isOpen());
		}
		player.seek(0.5f);
		// Half of the 8000 ms passed to playDownloaded is 4000 ms.
		assertTrue(Math.abs(player.getElapsedMs() - 4000) < 100);
	}

	@Test
	void stopAndResetEndsWithoutOnFinished() throws Exception {
		player.stopAndReset();
		Thread.sleep(500);
		assertFalse(player.isPlaying());
		// Both the callback count and the elapsed time must be zero.
		assertEquals(0, finished.get() + player.getElapsedMs());
	}

	@Test
	void finishedTrackFiresOnFinishedOnce() throws Exception {
		// 0.9 of 8 s leaves 0.8 s to play, well inside the 2.5 s wait.
		player.seek(0.9f);
		Thread.sleep(2500);
		assertFalse(player.isPlaying());
		assertEquals(1, finished.get());
	}
}
