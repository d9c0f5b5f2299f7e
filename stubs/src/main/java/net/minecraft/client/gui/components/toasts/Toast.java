// Stand-in for Minecraft's Toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Lacks Minecraft's default width, height and token methods.
 */
public interface Toast {
	enum Visibility { SHOW, HIDE }

	Visibility getWantedVisibility();

	void update(ToastManager toastManager, long visibilityTime);

	void extractRenderState(GuiGraphicsExtractor graphics, Font font, long startTime);
}
