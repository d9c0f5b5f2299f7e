// Stand-in for Minecraft's AbstractWidget: a box that prints itself and takes clicks.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	protected final Component message;
	private int x, y, width, height;

	protected AbstractWidget(Component message) { this.message = message; }

	void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Ignores the visible and active flags, which Minecraft's isMouseOver also checks.
	 */
	public boolean isMouseOver(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

	public void onClick() {}

	public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
		g.print(getClass().getSimpleName() + " " + x + " " + y + " " + width + " " + height + " " + message.text());
	}
}
