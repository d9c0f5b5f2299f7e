/*
 * Fetches each track's cover once on a background thread, converts it to PNG and registers it as a
 * texture on the game thread. Until that registration has run, getCover returns null. An id whose
 * download fails stays in requested, so it is never retried.
 */
package com.cydenix.yamsuic.client;

import com.cydenix.yamsuic.YandexMusicManager;
import com.cydenix.yamsuic.api.Track;
import com.cydenix.yamsuic.api.YandexMusicApi;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Cover textures by track id, each downloaded once and registered as yamsuic:covers/ID.
 */
public class CoverManager {
	/**
	 * Written only on the game thread after the texture is registered, so any id found here can be
	 * drawn.
	 */
	private static final Map<String, Identifier> covers = new ConcurrentHashMap<>();
	private static final Set<String> requested = ConcurrentHashMap.newKeySet();

	public static Identifier getCover(String trackId) {
		return covers.get(trackId);
	}

	public static void loadCover(Track track) {
		// Set.add is atomic, so two calls for the same id start only one download.
		if (track.coverUri() == null || !requested.add(track.id())) return;
		CompletableFuture.runAsync(() -> {
			try {
				byte[] jpeg = YandexMusicApi.get("https://" + track.coverUri().replace("%%", "100x100"));
				// NativeImage reads PNG only.
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// ImageIO.read gives null for a format it cannot read, and write then throws; the
				// catch below logs that.
				ImageIO.write(ImageIO.read(new ByteArrayInputStream(jpeg)), "png", png);
				NativeImage nativeImage = NativeImage.read(new ByteArrayInputStream(png.toByteArray()));
				Identifier id = Identifier.fromNamespaceAndPath("yamsuic", "covers/" + track.id());
				Minecraft.getInstance().execute(() -> {
					Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(id::toString, nativeImage));
					// Put after register, so getCover never returns an id that has no texture.
					covers.put(track.id(), id);
				});
			} catch (Exception e) {
				YandexMusicManager.error("Cover of " + track.id() + " failed", e);
			}
		});
	}
}
