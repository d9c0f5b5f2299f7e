// Stand-in for Fabric Loader: the config folder under the game folder the host was started with.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	public Path gameDir = Path.of(".");

	public static FabricLoader getInstance() { return INSTANCE; }

	public Path getConfigDir() { return gameDir.resolve("config"); }
}
