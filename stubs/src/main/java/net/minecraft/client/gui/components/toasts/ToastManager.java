// Stand-in for Minecraft's ToastManager: shows each toast until it asks to hide.
package net.minecraft.client.gui.components.toasts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ToastManager {
	private final Map<Toast, Long> shown = new ConcurrentHashMap<>();

	/**
	 * Shows all toasts at once; Minecraft's queues extra ones for free slots.
	 */
	public void addToast(Toast toast) { shown.put(toast, System.currentTimeMillis()); }

	public void tick() {
		shown.forEach((toast, start) -> toast.update(this, System.currentTimeMillis() - start));
		shown.keySet().removeIf(toast -> toast.getWantedVisibility() == Toast.Visibility.HIDE);
	}

	public void render(GuiGraphicsExtractor g) { shown.forEach((toast, start) -> toast.extractRenderState(g, Minecraft.getInstance().font, start)); }
}
