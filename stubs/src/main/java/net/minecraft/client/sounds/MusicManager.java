// Stand-in for Minecraft's MusicManager: vanilla music starts again on every tick unless stopped after it.
package net.minecraft.client.sounds;

public class MusicManager {
	public boolean playing;

	public void tick() { playing = true; }

	public void stopPlaying() { playing = false; }
}
