// Stand-in for Minecraft's GuiGraphicsExtractor: prints each filled rectangle instead of drawing it.
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
    public int guiWidth() {
        // Fixed here; the game's width follows the window and GUI scale.
        return 427;
    }

    public int guiHeight() {
        return 240;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        System.out.printf("[hud] fill %d,%d to %d,%d #%08X (alpha %d)%n", x1, y1, x2, y2, argb, argb >>> 24);
    }
}
