/*
 * Wraps the music API in blocking static calls. search and wave turn the JSON "result" of an API
 * path into Track records, and download turns a track id into MP3 bytes in three requests. Every
 * request goes through get, which adds the OAuth header only for URLs under BASE and throws on any
 * status but 200. call parses the body and hands back its "result" member.
 */
package com.cydenix.yamsuic.api;

import com.cydenix.yamsuic.YandexMusicManager;
import com.cydenix.yamsuic.config.YamsuicConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** Client of the Yandex Music API (host: system property yamsuic.api). Calls block. */
public class YandexMusicApi {
	/**
	 * Read once when the class loads, so the property has to be set before first use; Game points
	 * it at a local server.
	 */
	private static final String BASE = System.getProperty("yamsuic.api", "https://api.music.yandex.net");
	private static final HttpClient HTTP = HttpClient.newHttpClient();

	public static List<Track> search(String text, int page) throws Exception {
		// The text is percent-encoded as UTF-8, so spaces and non-Latin letters survive in the
		// query.
		JsonObject tracks = call("/search?type=track&page=" + page + "&text=" + URLEncoder.encode(text, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("tracks");
		// Without hits the API leaves "tracks" out.
		return tracks == null ? List.of() : list(tracks.getAsJsonArray("results"), null);
	}

	/** The next batch of My Wave after the track id queue, or the first batch when queue is null. */
	public static List<Track> wave(String queue) throws Exception {
		// Each sequence item holds its track under "track", so list unwraps that member; search
		// results are the tracks themselves.
		return list(call("/rotor/station/user:onyourwave/tracks?settings2=true" + (queue != null ? "&queue=" + queue : "")).getAsJsonObject().getAsJsonArray("sequence"), "track");
	}

	/** The track's MP3 file in the best bitrate offered. */
	public static byte[] download(String trackId) throws Exception {
		JsonObject best = null;
		for (JsonElement e : call("/tracks/" + trackId + "/download-info").getAsJsonArray()) {
			JsonObject info = e.getAsJsonObject();
			// Keeps the MP3 entry with the highest bitrateInKbps, and the first one on a tie
			// because the comparison is strict. Example: mp3 128, aac 256, mp3 320 picks the 320
			// entry.
			if (info.get("codec").getAsString().equals("mp3") && (best == null || info.get("bitrateInKbps").getAsInt() > best.get("bitrateInKbps").getAsInt())) best = info;
		}
		// The job that called download logs this exception.
		if (best == null) throw new IOException("No MP3 of track " + trackId);
		// The XML fetched here supplies the host, path, ts and s values that build the file URL.
		String xml = new String(get(best.get("downloadInfoUrl").getAsString()), StandardCharsets.UTF_8);
		String path = tag(xml, "path");
		// The MD5 hash covers the fixed prefix, the path without its first character, and s.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("XGRlBW9FXlekgbPrRHuSiA" + path.substring(1) + tag(xml, "s")).getBytes(StandardCharsets.UTF_8));
		// %032x keeps leading zeros, which BigInteger drops, so the hash is always 32 lowercase
		// hex digits; the path is appended whole here.
		return get("https://" + tag(xml, "host") + "/get-mp3/" + String.format("%032x", new BigInteger(1, md5)) + "/" + tag(xml, "ts") + path);
	}

	/** A plain GET; the stored token goes to the API host only. */
	public static byte[] get(String url) throws Exception {
		YandexMusicManager.log("GET {}", url);
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
		String token = YamsuicConfigManager.get().yandexToken;
		// A null or empty token sends the request without any Authorization header.
		if (url.startsWith(BASE) && token != null && !token.isEmpty()) request.header("Authorization", "OAuth " + token);
		HttpResponse<byte[]> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		// HttpClient does not follow redirects by default, so a 3xx also throws.
		if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode() + " from " + url);
		return response.body();
	}

	private static JsonElement call(String path) throws Exception {
		// Gives null when the body has no "result" member.
		return JsonParser.parseString(new String(get(BASE + path), StandardCharsets.UTF_8)).getAsJsonObject().get("result");
	}

	private static List<Track> list(JsonArray items, String field) {
		List<Track> tracks = new ArrayList<>();
		// A null field takes each element as the track; otherwise the track is read from that
		// member.
		for (JsonElement e : items) tracks.add(track(field == null ? e.getAsJsonObject() : e.getAsJsonObject().getAsJsonObject(field)));
		return tracks;
	}

	private static Track track(JsonObject t) {
		List<String> artists = new ArrayList<>();
		// Names keep the API's order, so artists A and B give "A, B"; an empty array gives "".
		for (JsonElement a : t.getAsJsonArray("artists")) artists.add(a.getAsJsonObject().get("name").getAsString());
		JsonElement cover = t.get("coverUri");
		// getAsString also accepts a numeric id, which gives ids such as "1".
		return new Track(t.get("id").getAsString(), t.get("title").getAsString(), String.join(", ", artists),
				t.get("durationMs").getAsInt(), cover != null ? cover.getAsString() : null);
	}

	private static String tag(String xml, String name) {
		// Takes the text between the first <name> and the next </name>; a missing tag throws
		// ArrayIndexOutOfBoundsException, which fails the download.
		return xml.split("<" + name + ">")[1].split("</" + name + ">")[0];
	}
}
