// Stand-in for Minecraft 26.1's client (net.minecraft.client.Minecraft): the window, input handlers and current screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;

    public Screen screen;
    public LocalPlayer player;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public Options options = new Options();
    private final Window window;
    private final SoundManager soundManager = new SoundManager();

    public Minecraft(Window window) {
        instance = this;
        this.window = window;
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /** One client tick; the stand-in has no world to advance. */
    public void tick() {
    }

    /**
     * A null screen stays null here, while the game's setScreen opens the title screen instead
     * when no world is loaded.
     */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null) {
            old.removed();
        }
        this.screen = screen;
        if (screen != old) {
            System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public boolean hasShiftDown() {
        return keyboardHandler.isDown(340) || keyboardHandler.isDown(344);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
