// Stand-in for Minecraft 26.1's keyboard handler (net.minecraft.client.KeyboardHandler): GLFW key and char callbacks.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;
    /** Keys held down, as the game's key mappings track them. */
    private final Set<Integer> down = new HashSet<>();

    KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    boolean isDown(int key) {
        return down.contains(key);
    }

    public void keyPress(long window, int action, KeyEvent event) {
        if (window != minecraft.getWindow().handle()) {
            return;
        }
        if (action == 0) {
            down.remove(event.key());
        } else {
            down.add(event.key());
            if (minecraft.screen != null) {
                minecraft.screen.keyPressed(event);
            }
        }
    }

    /** No stand-in screen takes text, so a typed character goes nowhere. */
    public void charTyped(long window, CharacterEvent event) {
    }

    public void setClipboard(String text) {
        System.out.println("clipboard: " + text);
    }
}
