/*
 * Full-screen player UI with a scrolling track list, a load-more row and a bottom control panel.
 * Rendering and mouse handling repeat the same pixel geometry: list at x 40, y 75, width minus 80
 * wide, height minus 150 tall, with the panel starting 75 px above the bottom; both sides must
 * change together. Mouse presses set drag flags that mouseDragged uses and mouseReleased clears. A
 * progress drag only moves visualProgress, and the seek is sent on release.
 */
package com.cydenix.yamsuic.client;

import com.cydenix.yamsuic.YandexMusicManager;
import com.cydenix.yamsuic.api.Track;
import com.cydenix.yamsuic.config.YamsuicConfigManager;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class YandexMusicScreen extends Screen {
    private EditBox searchBox;
    private EditBox tokenBox;
    /**
     * Static so the scroll position survives closing and reopening the screen; kept at zero or
     * below by fixScroll, and a negative value moves rows upward.
     */
    private static double scrollAmount = 0;

    private boolean draggingVolume = false;
    private boolean draggingProgress = false;
    private boolean draggingScrollBar = false;
    /**
     * Fraction of the track shown by the progress bar, taken from the player unless the user is
     * dragging it.
     */
    private float visualProgress = 0;

    public YandexMusicScreen() { super(Component.literal("Yandex Music")); }

    // Метод для сохранения токена
    private void saveConfigToken() {
        // A blank token box leaves the saved token unchanged.
        String t = tokenBox.getValue().trim();
        if (!t.isEmpty()) {
            YamsuicConfigManager.get().yandexToken = t;
            YamsuicConfigManager.save();
        }
    }

    @Override
    protected void init() {
        super.init();
        int centerX = this.width / 2;
        var f = this.font;

        tokenBox = new EditBox(f, centerX - 100, 10, 200, 20, Component.literal("Токен"));
        tokenBox.setMaxLength(512);
        tokenBox.setValue(YamsuicConfigManager.get().yandexToken != null ? YamsuicConfigManager.get().yandexToken : "");
        this.addRenderableWidget(tokenBox);

        searchBox = new EditBox(f, centerX - 150, 35, 140, 20, Component.literal("Поиск"));
        this.addRenderableWidget(searchBox);

        this.addRenderableWidget(Button.builder(Component.literal("🔍 Найти"), b -> {
            // Saves the typed token before the request so the manager uses the current value.
            saveConfigToken();
            YandexMusicManager.INSTANCE.search(searchBox.getValue());
        }).bounds(centerX - 5, 35, 60, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("🌊 Волна"), b -> {
            saveConfigToken();
            YandexMusicManager.INSTANCE.startMyWave();
        }).bounds(centerX + 60, 35, 90, 20).build());

        int py = this.height - 45;
        this.addRenderableWidget(Button.builder(Component.literal("⏮"), b -> YandexMusicManager.INSTANCE.playPrev()).bounds(centerX - 95, py, 30, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("-5s"), b -> YandexMusicManager.INSTANCE.skipTime(-5)).bounds(centerX - 60, py, 35, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("⏯"), b -> YandexMusicManager.INSTANCE.player.togglePause()).bounds(centerX - 20, py, 40, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("+5s"), b -> YandexMusicManager.INSTANCE.skipTime(5)).bounds(centerX + 25, py, 35, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("⏭"), b -> YandexMusicManager.INSTANCE.playNext()).bounds(centerX + 65, py, 30, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        g.fillGradient(0, 0, this.width, this.height, 0xDD0A0A0A, 0xEE111111);
        renderTrackList(g, mx, my);
        renderControlPanel(g, mx, my);
        super.extractRenderState(g, mx, my, delta);
    }

    private void renderTrackList(GuiGraphicsExtractor g, int mx, int my) {
        int lx = 40; int ly = 75;
        int lw = this.width - 80; int lh = this.height - 150;
        List<Track> tracks = YandexMusicManager.INSTANCE.getCurrentPlaylist();

        g.enableScissor(lx, ly, lx + lw, ly + lh);
        // Top of the first row after scrolling; rows below it are 40 px apart and 35 px tall.
        int yo = ly + (int)scrollAmount;

        for (int i = 0; i < tracks.size(); i++) {
            int ty = yo + i * 40;
            // Skips rows wholly outside the clipped area, e.g. with ly 75 a row at y 30 or less is
            // off the top.
            if (ty <= ly - 40 || ty >= ly + lh) continue;

            Track t = tracks.get(i);
            boolean hov = mx >= lx && mx <= lx + lw && my >= ty && my <= ty + 35;
            if (hov) g.fill(lx, ty, lx + lw, ty + 35, 0x44FFFFFF);

            // --- РЕНДЕР АВАТАРА (СПИСОК) ---
            Identifier coverId = CoverManager.getCover(t.id());
            if (coverId != null) {
                g.blit(RenderPipelines.GUI_TEXTURED, coverId, lx + 5, ty + 5, 0, 0, 24, 24, 24, 24);
            } else {
                // While the cover is missing it is requested again on every frame the row is
                // visible.
                CoverManager.loadCover(t);
                g.fill(lx + 5, ty + 5, lx + 29, ty + 29, 0xFF333333);
            }

            // The current track's title is drawn in yellow.
            g.text(this.font, t.title(), lx + 40, ty + 7, t.equals(YandexMusicManager.INSTANCE.getCurrentTrack()) ? 0xFFFFCC00 : 0xFFFFFFFF, false);
            g.text(this.font, t.artist(), lx + 40, ty + 19, 0xFFAAAAAA, false);
        }

        // The load-more row sits right after the last track and scrolls with the list.
        int by = yo + tracks.size() * 40;
        if (by > ly - 40 && by < ly + lh) {
            boolean hov = mx >= lx && mx <= lx + lw && my >= by && my <= by + 25;
            g.fill(lx, by, lx + lw, by + 25, hov ? 0x66FFFFFF : 0x22FFFFFF);
            g.text(this.font, "➕ Загрузить еще", this.width / 2 - 40, by + 8, 0xFFFFFFFF, false);
        }

        g.disableScissor();
        // Content height includes 40 px for the load-more row.
        int ch = tracks.size() * 40 + 40;
        if (ch > lh) {
            int sx = lx + lw + 2; int sw = 3;
            // Thumb length scales with the visible share, e.g. lh 300 and ch 600 give 150 px.
            int sh = (int)(lh * ((float)lh / ch));
            // Thumb offset follows the scroll, e.g. scrollAmount -150 with ch 600 and lh 300 puts
            // it 75 px below the top.
            int sy = ly + (int)(-scrollAmount / ch * lh);
            g.fill(sx, ly, sx + sw, ly + lh, 0x22FFFFFF);
            g.fill(sx, sy, sx + sw, sy + sh, 0xFFAAAAAA);
        }
    }

    private void renderControlPanel(GuiGraphicsExtractor g, int mx, int my) {
        int sy = this.height - 75; int centerX = this.width / 2; var f = this.font;
        g.fill(0, sy, this.width, this.height, 0xFF121212);
        g.horizontalLine(0, this.width, sy, 0xFF333333);

        Track c = YandexMusicManager.INSTANCE.getCurrentTrack();
        int barY = sy + 15;

        if (c != null) {
            String info = (YandexMusicManager.INSTANCE.player.isPaused() ? "|| " : "> ") + c.title() + " - " + c.artist();
            g.text(f, info, centerX - f.width(info) / 2, sy + 5, 0xFFFFFFFF, false);

            if (!draggingProgress) {
                // Derived from elapsed time each frame unless a drag is in progress, so the bar
                // does not jump back under the pointer.
                visualProgress = (float) YandexMusicManager.INSTANCE.getElapsedMs() / c.durationMs();
            }

            int bx = centerX - 150; int bw = 300;
            g.fill(bx, barY, bx + bw, barY + 4, 0xFF444444);
            // Clamped because elapsed time is a wall-clock estimate and can run past the duration.
            int px = bx + (int)(bw * Math.max(0, Math.min(1.0f, visualProgress)));
            g.fill(bx, barY, px, barY + 4, 0xFFFFCC00);
            g.fill(px - 2, barY - 2, px + 2, barY + 6, 0xFFFFFFFF);

            // Shows the dragged position during a drag, not the playing position.
            String t1 = formatTime((int)(visualProgress * c.durationMs() / 1000f));
            String t2 = formatTime(c.durationMs() / 1000);
            g.text(f, t1, bx - f.width(t1) - 5, barY - 2, 0xFFAAAAAA, false);
            g.text(f, t2, bx + bw + 5, barY - 2, 0xFFAAAAAA, false);
        }

        float v = YandexMusicManager.INSTANCE.player.getVolume();
        int vx = this.width - 100; int vw = 80; int vy = sy + 45;
        g.text(f, "🔊", vx - 15, vy - 2, 0xFFFFFFFF, false);
        g.fill(vx, vy, vx + vw, vy + 4, 0xFF444444);
        // Knob position, e.g. volume 0.5 on an 80 px bar sits 40 px from its left edge.
        int curV = vx + (int)(vw * v);
        g.fill(vx, vy, curV, vy + 4, 0xFF00FF00);
        g.fill(curV - 2, vy - 2, curV + 2, vy + 6, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        double mx = e.x(); double my = e.y();
        int lx = 40; int ly = 75; int lw = this.width - 80; int lh = this.height - 150;
        int centerX = this.width / 2; int sy = this.height - 75;
        List<Track> tracks = YandexMusicManager.INSTANCE.getCurrentPlaylist();

        // Hit box is 15 px tall around the 4 px bar; x maps to a fraction, e.g. a click at centerX
        // gives 0.5.
        if (mx >= centerX - 150 && mx <= centerX + 150 && my >= sy + 10 && my <= sy + 25) { draggingProgress = true; visualProgress = (float)((mx - (centerX - 150)) / 300.0); return true; }
        // Volume changes apply at once, unlike progress, which waits for release.
        if (mx >= this.width - 100 && mx <= this.width - 20 && my >= sy + 40 && my <= sy + 55) { draggingVolume = true; float v = (float)((mx - (this.width - 100)) / 80.0); YandexMusicManager.INSTANCE.player.setVolume(Math.max(0, Math.min(1.0f, v))); return true; }
        // The scrollbar hit area is 6 px wide to the right of the list.
        if (mx >= lx + lw + 2 && mx <= lx + lw + 8 && my >= ly && my <= ly + lh) { draggingScrollBar = true; return true; }

        int btnY = ly + (int)scrollAmount + tracks.size() * 40;
        // The click must also fall inside the visible list, so a load-more row scrolled out of
        // view cannot be hit.
        if (my >= btnY && my <= btnY + 25 && mx >= lx && mx <= lx + lw && my >= ly && my <= ly + lh) { saveConfigToken(); YandexMusicManager.INSTANCE.loadMore(false); return true; }

        for (int i = 0; i < tracks.size(); i++) {
            int ty = ly + (int)scrollAmount + i * 40;
            // Same 40 px spacing and 35 px height as rendering, so gaps between rows fall through.
            if (my >= ty && my <= ty + 35 && mx >= lx && mx <= lx + lw && my >= ly && my <= ly + lh) { saveConfigToken(); YandexMusicManager.INSTANCE.playTrack(tracks.get(i)); return true; }
        }
        return super.mouseClicked(e, doubleClick);
    }

    @Override public boolean mouseReleased(MouseButtonEvent e) {
        // The seek is sent only here, so dragging never restarts decoding repeatedly.
        if (draggingProgress) YandexMusicManager.INSTANCE.seek(visualProgress);
        draggingVolume = false; draggingProgress = false; draggingScrollBar = false;
        return super.mouseReleased(e);
    }

    @Override public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        int centerX = this.width / 2;
        if (draggingScrollBar) {
            int lh = this.height - 150; int ch = YandexMusicManager.INSTANCE.getCurrentPlaylist().size() * 40 + 40;
            // Maps pointer y to scroll, e.g. pointer at the middle of the list with ch 600 gives
            // -300 before fixScroll clamps it.
            scrollAmount = -((e.y() - 75) / lh) * ch; fixScroll(); return true;
        }
        if (draggingVolume) { float v = (float)((e.x() - (this.width - 100)) / 80.0); YandexMusicManager.INSTANCE.player.setVolume(Math.max(0, Math.min(1.0f, v))); return true; }
        if (draggingProgress) { visualProgress = (float)((e.x() - (centerX - 150)) / 300.0); visualProgress = Math.max(0, Math.min(1.0f, visualProgress)); return true; }
        return super.mouseDragged(e, dx, dy);
    }

    private void fixScroll() {
        int lh = this.height - 150; int ch = YandexMusicManager.INSTANCE.getCurrentPlaylist().size() * 40 + 40;
        // Lower bound is -(ch - lh), e.g. ch 600 and lh 300 give -300; when content is shorter
        // than the list the bound is 0, so it cannot scroll.
        if (scrollAmount > 0) scrollAmount = 0; int max = Math.min(0, -(ch - lh)); if (scrollAmount < max) scrollAmount = max;
    }

    /**
     * Each wheel notch moves 20 px; scrolling up gives a positive value and moves toward the top.
     */
    @Override public boolean mouseScrolled(double x, double y, double sx, double sy) { scrollAmount += sy * 20; fixScroll(); return super.mouseScrolled(x, y, sx, sy); }
    /**
     * Minutes and zero-padded seconds, e.g. 125 gives 2:05.
     */
    private String formatTime(int sec) { return String.format("%d:%02d", sec / 60, sec % 60); }
}
