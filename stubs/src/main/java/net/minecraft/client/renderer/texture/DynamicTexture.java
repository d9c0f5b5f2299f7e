// Stand-in for Minecraft's DynamicTexture: keeps the image instead of uploading it.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

public record DynamicTexture(Supplier<String> label, NativeImage image) {
	@Override public String toString() { return label.get() + " " + image.getWidth() + "x" + image.getHeight(); }
}
