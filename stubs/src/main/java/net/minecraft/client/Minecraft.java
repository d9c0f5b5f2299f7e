// Stand-in for the Minecraft client: a fixed-size GUI, tasks run on the host's thread at each tick,
// and its managers. No world and no renderer.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public final Font font = new Font();
	public Screen screen;
	private final ToastManager toastManager = new ToastManager();
	private final TextureManager textureManager = new TextureManager();
	private final MusicManager musicManager = new MusicManager();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public static Minecraft getInstance() { return INSTANCE; }

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) screen.init(480, 270);
	}

	public void execute(Runnable task) { tasks.add(task); }

	/** One tick: the queued tasks, vanilla music, the END_CLIENT_TICK listeners, the toasts. */
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		musicManager.tick();
		ClientTickEvents.END_CLIENT_TICK.listeners.forEach(l -> l.onEndTick(this));
		toastManager.tick();
	}

	public ToastManager getToastManager() { return toastManager; }

	public TextureManager getTextureManager() { return textureManager; }

	public MusicManager getMusicManager() { return musicManager; }
}
