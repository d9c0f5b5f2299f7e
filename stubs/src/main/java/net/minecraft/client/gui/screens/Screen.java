// Stand-in for Minecraft's Screen: holds the widgets, presses the one clicked and types into the
// edit box clicked last.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	public int width, height;
	protected final Font font = Minecraft.getInstance().font;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private AbstractWidget focused;

	/**
	 * The title is dropped here, unlike Minecraft's Screen, which keeps it for getTitle.
	 */
	protected Screen(Component title) {}

	public final void init(int width, int height) {
		this.width = width;
		this.height = height;
		init();
	}

	protected void init() {}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		widgets.add(widget);
		return widget;
	}

	public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
		for (AbstractWidget w : widgets) w.extractRenderState(g, mx, my, delta);
	}

	public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
		for (AbstractWidget w : widgets) {
			if (w.isMouseOver(e.x(), e.y())) {
				focused = w;
				w.onClick();
				return true;
			}
		}
		return false;
	}

	/**
	 * Release, drag and scroll reach no widget here; Minecraft's Screen passes them to its
	 * children.
	 */
	public boolean mouseReleased(MouseButtonEvent e) { return false; }

	public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) { return false; }

	public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) { return false; }

	public void type(String text) {
		if (focused instanceof EditBox box) box.insertText(text);
	}
}
