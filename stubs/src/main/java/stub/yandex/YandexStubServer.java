// Stand-in for the Yandex Music servers (API, file storage and cover host): an HTTPS server on 127.0.0.1
// that serves a folder of "Artist - Title.mp3" files through the calls the mod makes.
package stub.yandex;

import com.google.gson.Gson;
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.*;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import javax.sound.sampled.AudioSystem;

public class YandexStubServer {
	private static final List<Map<String, Object>> tracks = new ArrayList<>();
	private static List<File> files;
	private static String host, token;
	private static int pageSize;

	/** Arguments: music folder, port (0: any), token, page size, PKCS12 keystore. Returns the port. */
	public static int start(String... a) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File(a[4]), password), password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(a[1])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		host = "127.0.0.1:" + server.getAddress().getPort();
		token = a[2];
		pageSize = Integer.parseInt(a[3]);
		files = Arrays.asList(new File(a[0]).listFiles((dir, name) -> name.endsWith(".mp3")));
		files.sort(null);
		for (File f : files) {
			String id = String.valueOf(tracks.size() + 1);
			String[] name = f.getName().replace(".mp3", "").split(" - ", 2);
			long micros = (Long) AudioSystem.getAudioFileFormat(f).properties().get("duration");
			tracks.add(Map.of("id", id, "title", name[1], "durationMs", micros / 1000,
					"artists", List.of(Map.of("name", name[0])), "coverUri", host + "/covers/" + id + "/%%"));
		}
		server.createContext("/", YandexStubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		System.out.println("Yandex Music stand-in on https://127.0.0.1:" + start(args));
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery() + "&";
		String[] parts = path.split("/");
		int status = 200;
		Object body;
		try {
			if (path.equals("/search")) {
				String text = param(query, "text").toLowerCase();
				List<Object> hits = new ArrayList<>();
				// Hits are a case-insensitive substring match on file names, the .mp3 suffix
				// included, not ranked search results.
				for (int i = 0; i < files.size(); i++) if (files.get(i).getName().toLowerCase().contains(text)) hits.add(tracks.get(i));
				int from = Math.min(hits.size(), Integer.parseInt(param(query, "page")) * pageSize);
				// Like the real API, a search without hits has no "tracks".
				body = hits.isEmpty() ? Map.of() : Map.of("tracks", Map.of("results", hits.subList(from, Math.min(hits.size(), from + pageSize))));
			} else if (!("OAuth " + token).equals(ex.getRequestHeaders().getFirst("Authorization")) && !path.matches("/(covers|download-xml|get-mp3)/.*")) {
				status = 401;
				body = "not authorized";
			} else if (path.equals("/rotor/station/user:onyourwave/tracks")) {
				// Ids are positions from 1, so the batch after id queue starts at index queue.
				int start = query.contains("queue=") ? Integer.parseInt(param(query, "queue")) : 0;
				List<Object> sequence = new ArrayList<>();
				// The wave is the whole library cycled in file order, not picked for the listener.
				for (int i = 0; i < pageSize; i++) sequence.add(Map.of("track", tracks.get((start + i) % tracks.size())));
				body = Map.of("sequence", sequence);
			} else if (path.endsWith("/download-info")) {
				int i = Integer.parseInt(parts[2]) - 1;
				long kbps = files.get(i).length() * 8 / (Long) tracks.get(i).get("durationMs");
				// Only one mp3 entry is offered, its bitrate derived from file size and length,
				// where the real API lists several qualities.
				body = List.of(Map.of("codec", "mp3", "bitrateInKbps", kbps, "downloadInfoUrl", "https://" + host + "/download-xml/" + parts[2]));
			} else if (path.startsWith("/download-xml/")) {
				String file = "/music/" + parts[2] + ".mp3";
				body = "<download-info><host>" + host + "</host><path>" + file + "</path><ts>" + Long.toHexString(System.currentTimeMillis())
						+ "</ts><s>" + md5(file) + "</s></download-info>";
			} else if (path.startsWith("/get-mp3/")) {
				String file = path.substring(path.indexOf("/music/"));
				if (!parts[2].equals(md5("XGRlBW9FXlekgbPrRHuSiA" + file.substring(1) + md5(file)))) throw new SecurityException();
				body = Files.readAllBytes(files.get(Integer.parseInt(parts[5].replace(".mp3", "")) - 1).toPath());
			} else {
				// /covers/ID/WIDTHxHEIGHT
				String[] size = parts[3].split("x");
				BufferedImage img = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
				var g = img.createGraphics();
				// Covers are one flat color chosen by the id's hash, not artwork.
				g.setColor(new Color(md5(parts[2]).hashCode()));
				g.fillRect(0, 0, img.getWidth(), img.getHeight());
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				ImageIO.write(img, "jpg", jpeg);
				body = jpeg.toByteArray();
			}
		} catch (SecurityException e) {
			status = 403;
			body = "bad sign";
		} catch (Exception e) {
			status = 404;
			body = "not found";
		}
		if (status == 200 && !(body instanceof String || body instanceof byte[])) body = Map.of("result", body);
		byte[] bytes = body instanceof byte[] b ? b : (body instanceof String s ? s : new Gson().toJson(body)).getBytes(StandardCharsets.UTF_8);
		System.out.println(ex.getRequestURI() + " " + status);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static String param(String query, String name) {
		return query.replaceFirst(".*?(^|&)" + name + "=([^&]*)&.*", "$2");
	}

	private static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
	}
}
