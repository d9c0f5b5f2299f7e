// Stand-in for Minecraft's EditBox: a line of text that typing appends to.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(message);
		setBounds(x, y, width, height);
	}

	public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

	public void setValue(String value) { this.value = value.substring(0, Math.min(value.length(), maxLength)); }

	public String getValue() { return value; }

	/**
	 * Always appends at the end; Minecraft's inserts at the cursor, replacing any selection.
	 */
	public void insertText(String text) { setValue(value + text); }

	@Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
		super.extractRenderState(g, mx, my, delta);
		g.print("  value " + value);
	}
}
