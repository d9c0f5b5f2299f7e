/*
 * Client entry point that loads the config, registers a key bound to Y by default for opening the
 * music screen, and hooks into client events. At the end of each tick it opens the screen for each
 * queued key press and, when the config enables it, stops Minecraft's own music while a track is
 * playing. Leaving a server stops playback through the manager.
 */
package com.cydenix.yamsuic.client;

import com.cydenix.yamsuic.YandexMusicManager;
import com.cydenix.yamsuic.config.YamsuicConfigManager;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class YandexMusicClient implements ClientModInitializer {
    private static KeyMapping openGuiKeyBinding;
    /**
     * Registers the key category identifier once, when the class is loaded.
     */
    private static final KeyMapping.Category YANDEX_CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("yamsuic", "general")
    );

    @Override
    public void onInitializeClient() {

        // Инициализируем ConfigManager
        YamsuicConfigManager.load();

        // Регистрируем клавишу
        openGuiKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.yamsuic.open",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_Y,
                YANDEX_CATEGORY
        ));

        // Обрабатываем нажатия клавиши вне меню
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every press queued during the tick, so none stays pending for the
            // next one.
            while (openGuiKeyBinding.consumeClick()) {
                // Открываем экран вашей музыки
                Minecraft.getInstance().setScreen(new YandexMusicScreen());
            }
            // Minecraft's own music is kept stopped while a track plays.
            if (YamsuicConfigManager.get().disableVanillaMusic && YandexMusicManager.INSTANCE.player.isPlaying()) {
                // Runs every tick the conditions hold, so music that starts again is stopped on
                // the next tick.
                client.getMusicManager().stopPlaying();
            }
        });

        // Playback is stopped on disconnect so audio does not carry over to the title screen.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            YandexMusicManager.INSTANCE.stop();
        });
    }
}
