/*
 * Shows a toast with a track's cover, title and artist for five seconds. The constructor asks
 * CoverManager to start loading the cover, and rendering draws it when CoverManager.getCover
 * returns an identifier, or a grey square otherwise. update switches the toast to HIDE once
 * visibilityTime reaches 5000 ms.
 */
package com.cydenix.yamsuic.client;

import com.cydenix.yamsuic.api.Track;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class TrackToast implements Toast {
    private final Track track;
    private Visibility visibility = Visibility.SHOW;

    public TrackToast(Track track) {
        this.track = track;
        // Requested here so the cover may be ready by the time the toast first draws.
        CoverManager.loadCover(track);
    }

    public static void show(Track track) {
        Minecraft.getInstance().getToastManager().addToast(new TrackToast(track));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, long startTime) {
        graphics.fill(0, 0, 160, 32, 0xDD111111);
        // Looked up on every frame, so the cover appears as soon as it has loaded.
        Identifier coverId = CoverManager.getCover(track.id());
        if (coverId != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, coverId, 4, 4, 0, 0, 24, 24, 24, 24);
        } else {
            graphics.fill(4, 4, 28, 28, 0xFF333333);
        }
        graphics.text(font, track.title(), 35, 7, 0xFFFFFFFF, false);
        graphics.text(font, track.artist(), 35, 18, 0xFFAAAAAA, false);
    }

    @Override
    public void update(ToastManager toastManager, long visibilityTime) {
        // visibilityTime is in milliseconds, so the toast hides after 5 seconds.
        if (visibilityTime >= 5000) this.visibility = Visibility.HIDE;
    }
    @Override public Visibility getWantedVisibility() { return visibility; }
}
