/*
 * Holds the playlist and current track and drives the player. Search, wave and load-more requests
 * fetch track lists through YandexMusicApi in worker jobs and publish a new immutable list. play
 * downloads the MP3, hands it to the player and queues a toast on the game thread. When a track
 * ends, the player's callback calls playNext, which moves one row on or, past the last row, loads
 * more and plays the first new track. wave, lastQuery and lastPage are read and written only
 * inside worker jobs, so a load-more continues whichever list was fetched last.
 */
package com.cydenix.yamsuic;

import com.cydenix.yamsuic.api.Track;
import com.cydenix.yamsuic.api.YandexMusicApi;
import com.cydenix.yamsuic.audio.MusicPlayerService;
import com.cydenix.yamsuic.client.TrackToast;
import com.cydenix.yamsuic.config.YamsuicConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The list, the current track and the player. Requests run in order on one background thread; the
 * list is replaced whole, so the render thread always reads a complete one.
 */
public class YandexMusicManager {
	public static final YandexMusicManager INSTANCE = new YandexMusicManager();
	private static final Logger LOGGER = LoggerFactory.getLogger("yamsuic");

	public final MusicPlayerService player = new MusicPlayerService();
	/**
	 * A single thread, so a load-more queued after a search sees that search's lastQuery and page.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * volatile so the render thread and playNext see the newest list without locking.
	 */
	private volatile List<Track> playlist = List.of();
	private volatile Track currentTrack;
	// What load-more continues: the wave, or the search for lastQuery after lastPage.
	private boolean wave;
	private String lastQuery;
	/**
	 * Starts at 0 and each load-more pre-increments it, so the first load-more after a search
	 * fetches page 1.
	 */
	private int lastPage;

	private YandexMusicManager() {
		// Before the config is loaded, get() returns the defaults, so the default volume is used
		// then.
		player.setVolume(YamsuicConfigManager.get().musicVolume);
		// playNext only reads fields and queues a job, so the callback returns at once.
		player.setOnFinished(this::playNext);
	}

	public static void log(String message, Object... args) {
		// The switch is read on every call, so turning it off or on takes effect immediately.
		if (YamsuicConfigManager.get().enableLogging) LOGGER.info(message, args);
	}

	public static void error(String message, Throwable e) {
		if (YamsuicConfigManager.get().enableLogging) LOGGER.error(message, e);
	}

	private interface Job { void run() throws Exception; }

	/**
	 * Exceptions are logged and swallowed, so the worker keeps running later jobs; fields already
	 * set before the failure stay set.
	 */
	private void async(String name, Job job) {
		worker.execute(() -> {
			try {
				job.run();
			} catch (Exception e) {
				error(name + " failed", e);
			}
		});
	}

	public void search(String query) {
		async("Search", () -> {
			// Page 0 is the first; a search without hits gives an empty list.
			playlist = List.copyOf(YandexMusicApi.search(query, 0));
			wave = false;
			lastQuery = query;
			lastPage = 0;
			log("Search '{}': {} tracks", query, playlist.size());
		});
	}

	public void startMyWave() {
		async("My Wave", () -> {
			playlist = List.copyOf(YandexMusicApi.wave(null));
			wave = true;
			log("My Wave: {} tracks", playlist.size());
			// The first track starts inside this same job, before any later queued request runs.
			if (!playlist.isEmpty()) play(playlist.get(0));
		});
	}

	public void loadMore(boolean playFirstNew) {
		async("Load more", () -> {
			// The new batch is appended to a copy, and the copy is published in one assignment.
			List<Track> all = new ArrayList<>(playlist), more;
			// The wave continues after the last listed track's id, or starts afresh when the list
			// is empty; with neither wave nor a past search there is nothing to continue.
			if (wave) more = YandexMusicApi.wave(all.isEmpty() ? null : all.get(all.size() - 1).id());
			else if (lastQuery != null) more = YandexMusicApi.search(lastQuery, ++lastPage);
			else return;
			all.addAll(more);
			playlist = List.copyOf(all);
			log("Loaded {} more tracks", more.size());
			// playNext passes true after the last row, so playback runs on into the new batch; an
			// empty batch ends playback there.
			if (playFirstNew && !more.isEmpty()) play(more.get(0));
		});
	}

	public void playTrack(Track track) {
		async("Play", () -> play(track));
	}

	private void play(Track track) throws Exception {
		// The download comes first, so a failed one leaves currentTrack unchanged.
		byte[] mp3 = YandexMusicApi.download(track.id());
		currentTrack = track;
		player.playDownloaded(mp3, track.durationMs());
		log("Playing {} - {}", track.title(), track.artist());
		// TrackToast.show is queued onto the game thread with Minecraft.execute instead of running
		// on the worker.
		if (YamsuicConfigManager.get().showTrackToast) Minecraft.getInstance().execute(() -> TrackToast.show(track));
	}

	/** Plays the next row; after the last one, loads more and plays the first new track. */
	public void playNext() {
		// indexOf gives -1 when currentTrack is null or not in the list, for example after a new
		// search, so i + 1 is 0 and the first row plays; on an empty list it loads more instead.
		int i = playlist.indexOf(currentTrack);
		if (i + 1 < playlist.size()) playTrack(playlist.get(i + 1));
		else loadMore(true);
	}

	public void playPrev() {
		int i = playlist.indexOf(currentTrack);
		// At -1 or 0 nothing happens; the list does not wrap around to its end.
		if (i > 0) playTrack(playlist.get(i - 1));
	}

	public void skipTime(int seconds) {
		Track track = currentTrack;
		// Example: at 30 s of a 200 000 ms track, skipTime(10) seeks to 40 000 / 200 000 = 0.2.
		// The long multiply keeps seconds * 1000 from overflowing int.
		if (track != null) seek((getElapsedMs() + seconds * 1000L) / (float) track.durationMs());
	}

	public void seek(float progress) {
		// Clamping means that skipping past either end lands exactly on the start or the end.
		player.seek(Math.max(0, Math.min(1.0f, progress)));
	}

	public void stop() {
		// The list is kept, so a later playNext starts again from the first row.
		player.clearMemory();
		currentTrack = null;
	}

	public List<Track> getCurrentPlaylist() { return playlist; }

	public Track getCurrentTrack() { return currentTrack; }

	public long getElapsedMs() { return player.getElapsedMs(); }
}
