// Stand-in for Minecraft 26.1's game window (com.mojang.blaze3d.platform.Window): its handle and scaled size.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        // The largest scale that keeps the GUI at least 320x240, as the game's "Auto" scale picks it.
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        this.guiScale = scale;
    }

    public long handle() {
        return 1L;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }
}
