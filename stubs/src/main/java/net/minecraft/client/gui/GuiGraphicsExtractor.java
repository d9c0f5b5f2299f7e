// Stand-in for Minecraft's GuiGraphicsExtractor: prints each draw call as a line instead of drawing.
package net.minecraft.client.gui;

import java.io.PrintStream;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public record GuiGraphicsExtractor(PrintStream out, String prefix) {
	public void print(String line) { out.println(prefix + line); }

	public void fill(int x1, int y1, int x2, int y2, int color) { print(String.format("fill %d %d %d %d %08x", x1, y1, x2, y2, color)); }

	public void fillGradient(int x1, int y1, int x2, int y2, int from, int to) { fill(x1, y1, x2, y2, from); }

	public void horizontalLine(int x1, int x2, int y, int color) { fill(x1, y, x2 + 1, y + 1, color); }

	public void enableScissor(int x1, int y1, int x2, int y2) { print("scissor " + x1 + " " + y1 + " " + x2 + " " + y2); }

	public void disableScissor() { print("scissor off"); }

	public void text(Font font, String text, int x, int y, int color, boolean shadow) { print(String.format("text %d %d %08x %s", x, y, color, text)); }

	/** Prints the texture as registered, or "null" when it is not. */
	public void blit(String pipeline, Identifier id, int x, int y, float u, float v, int w, int h, int texW, int texH) {
		print("blit " + id + " " + x + " " + y + " " + w + " " + h + " " + Minecraft.getInstance().getTextureManager().textures.get(id));
	}
}
