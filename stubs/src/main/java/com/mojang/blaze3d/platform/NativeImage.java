// Stand-in for Minecraft's NativeImage: like the real one it reads PNG only.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * Holds a BufferedImage, unlike Minecraft's NativeImage, which holds native memory.
 */
public class NativeImage {
	private final BufferedImage image;

	private NativeImage(BufferedImage image) { this.image = image; }

	public static NativeImage read(InputStream in) throws IOException {
		byte[] data = in.readAllBytes();
		if (data.length < 4 || data[1] != 'P' || data[2] != 'N' || data[3] != 'G') throw new IOException("Bad PNG file");
		return new NativeImage(ImageIO.read(new ByteArrayInputStream(data)));
	}

	public int getWidth() { return image.getWidth(); }

	public int getHeight() { return image.getHeight(); }
}
