// Stand-in for Minecraft's TextureManager: the registered textures by id.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;

public class TextureManager {
	public final Map<Identifier, DynamicTexture> textures = new ConcurrentHashMap<>();

	public void register(Identifier id, DynamicTexture texture) { textures.put(id, texture); }
}
