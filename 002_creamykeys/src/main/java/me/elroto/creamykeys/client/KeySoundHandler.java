package me.elroto.creamykeys.client;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import me.elroto.creamykeys.config.CKConfig;

import org.lwjgl.glfw.GLFW;

/**
 * Plays the keyboard and mouse sounds. The key and char events of one press arrive in the same
 * input batch: a key event that can type sounds and leaves the next char event of the batch
 * silent, so a typed key sounds once. A char with no key event before it sounds on its own.
 */
public final class KeySoundHandler {
    /**
     * The settings screens' test buttons and preview, whose vanilla click is muted.
     */
    private static final Set<Object> TEST_BUTTONS = Collections.newSetFromMap(new WeakHashMap<>());
    private static boolean charPending;

    private KeySoundHandler() {}

    public static void keyEvent(int key, int action) {
        // Printable keys and the keypad type a char; Escape, arrows, modifiers and the like don't.
        charPending = key < GLFW.GLFW_KEY_ESCAPE || key >= GLFW.GLFW_KEY_KP_0 && key <= GLFW.GLFW_KEY_KP_EQUAL;
        playPrimary();
    }

    public static void charEvent() {
        if (charPending) {
            charPending = false;
            return;
        }
        playPrimary();
    }

    public static void finishInputBatch() {
        charPending = false;
    }

    public static void playPrimary() {
        CKConfig config = CreamyKeysClient.CONFIG;
        if (config != null) play(config.keyboardPrimary, config.volumeKeyboard, config.amplifyKeyboard);
    }

    public static void playSecondary() {
        CKConfig config = CreamyKeysClient.CONFIG;
        if (config != null) play(config.keyboardSecondary, config.volumeMouse, config.amplifyMouse);
    }

    public static void markTestButton(Object widget) {
        TEST_BUTTONS.add(widget);
    }

    public static boolean isTestButton(Object widget) {
        return TEST_BUTTONS.contains(widget);
    }

    private static void play(String pack, float volume, int amplify) {
        Path sound = CKKeyboardScanner.pickSound(pack);
        if (sound != null) CKAudioEngine.play(sound, volume, amplify);
    }
}
