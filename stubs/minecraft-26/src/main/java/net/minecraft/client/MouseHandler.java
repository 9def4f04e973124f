// Stand-in for Minecraft 26.1's mouse handler (net.minecraft.client.MouseHandler): GLFW cursor, button and scroll callbacks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The cursor moved to framebuffer coordinates (x, y). */
    public void onMove(long window, double x, double y) {
        if (window == minecraft.getWindow().handle()) {
            xpos = x;
            ypos = y;
        }
    }

    public void onButton(long window, MouseButtonInfo info, int action) {
        if (window != minecraft.getWindow().handle() || minecraft.screen == null) {
            return;
        }
        Window w = minecraft.getWindow();
        MouseButtonEvent event = new MouseButtonEvent(getScaledXPos(w), getScaledYPos(w), info);
        if (action == 1) {
            // The double-click flag is always false here, while the game sets it when a second
            // press follows quickly on the first.
            minecraft.screen.mouseClicked(event, false);
        } else if (action == 0) {
            minecraft.screen.mouseReleased(event);
        }
    }

    public void onScroll(long window, double horizontal, double vertical) {
        if (window != minecraft.getWindow().handle() || minecraft.screen == null) {
            return;
        }
        Window w = minecraft.getWindow();
        minecraft.screen.mouseScrolled(getScaledXPos(w), getScaledYPos(w), horizontal, vertical);
    }

    public double getScaledXPos(Window window) {
        return xpos * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    public double getScaledYPos(Window window) {
        return ypos * window.getGuiScaledHeight() / window.getScreenHeight();
    }
}
