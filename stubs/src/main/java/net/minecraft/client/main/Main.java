// Stand-in for the game's start: loads each fabric.mod.json on the classpath, calls its client
// entrypoints, then takes the typed commands that the README lists on standard input.
package net.minecraft.client.main;

import com.google.gson.*;
import java.io.*;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.*;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public class Main {
	private static final Minecraft MC = Minecraft.getInstance();
	private static int mouseX, mouseY;

	public static void main(String[] args) throws Exception {
		// The game directory is the second argument by position, where Minecraft's Main reads it
		// from a --gameDir option.
		start(Path.of(args.length > 1 ? args[1] : "."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("quit"); ) exec(line.trim(), System.out);
		System.exit(0);
	}

	public static void start(Path gameDir, PrintStream out) throws Exception {
		FabricLoader.getInstance().gameDir = gameDir;
		for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
			JsonObject mod = JsonParser.parseString(new String(url.openStream().readAllBytes())).getAsJsonObject();
			// Only client entrypoints given as class name strings run here; Fabric Loader also
			// runs main entrypoints first and accepts adapter objects.
			for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
				((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
			}
			out.println("loaded mod " + mod.get("id").getAsString());
		}
	}

	public static void exec(String line, PrintStream out) throws InterruptedException {
		String[] a = line.split(" ");
		Screen screen = MC.screen;
		if (screen == null && line.matches("(click|drag|scroll|type) .*")) out.println("no screen open");
		else switch (a[0]) {
			case "press" -> {
				if (screen != null && a[1].equals("ESCAPE")) MC.setScreen(null);
				if (screen == null) for (KeyMapping m : KeyMappingHelper.MAPPINGS) if (m.key == a[1].charAt(0)) m.press();
				MC.tick();
			}
			case "tick" -> MC.tick();
			case "wait" -> {
				for (long end = System.currentTimeMillis() + Long.parseLong(a[1]); System.currentTimeMillis() < end; Thread.sleep(50)) MC.tick();
			}
			case "click", "drag" -> {
				MouseButtonEvent down = mouse(a[1], a[2]), up = a.length > 4 ? mouse(a[3], a[4]) : down;
				screen.mouseClicked(down, false);
				if (up != down) screen.mouseDragged(up, up.x() - down.x(), up.y() - down.y());
				screen.mouseReleased(up);
			}
			case "scroll" -> screen.mouseScrolled(mouse(a[1], a[2]).x(), mouseY, 0, Double.parseDouble(a[3]));
			case "type" -> screen.type(line.substring(5));
			case "render" -> {
				if (screen != null) screen.extractRenderState(new GuiGraphicsExtractor(out, ""), mouseX, mouseY, 0);
				MC.getToastManager().render(new GuiGraphicsExtractor(out, "toast "));
				out.println("vanilla music " + (MC.getMusicManager().playing ? "on" : "off"));
			}
			// Listeners get a null handler, where Fabric passes the client's packet listener.
			case "disconnect" -> ClientPlayConnectionEvents.DISCONNECT.listeners.forEach(l -> l.onPlayDisconnect(null, MC));
		}
	}

	private static MouseButtonEvent mouse(String x, String y) {
		mouseX = Integer.parseInt(x);
		mouseY = Integer.parseInt(y);
		return new MouseButtonEvent(mouseX, mouseY, 0);
	}
}
