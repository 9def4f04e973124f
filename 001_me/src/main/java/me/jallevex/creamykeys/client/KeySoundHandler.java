package me.jallevex.creamykeys.client;

import java.nio.file.Path;

import me.jallevex.creamykeys.CreamyKeys;
import me.jallevex.creamykeys.config.CKConfig;
import me.elroto.creamykeys.client.CKAudioEngine;

/**
 * Plays a random sound of the keyboard pack (primary) or the mouse pack (secondary) at that
 * device's volume and amplify. The callers decide whether a sound is wanted: the input handlers
 * check the settings first, while the settings screen's tests always play.
 */
public final class KeySoundHandler {

    private KeySoundHandler() {}

    public static void playPrimary() {
        CKConfig config = CreamyKeys.CONFIG;
        play(config.keyboardPrimary, config.volumeKeyboard, config.amplifyKeyboard);
    }

    public static void playSecondary() {
        CKConfig config = CreamyKeys.CONFIG;
        play(config.keyboardSecondary, config.volumeMouse, config.amplifyMouse);
    }

    public static void testPrimary() {
        playPrimary();
    }

    public static void testSecondary() {
        playSecondary();
    }

    private static void play(String pack, float volume, int amplify) {
        Path sound = CKKeyboardScanner.pickSound(pack);
        // No sound is found when neither the pack nor 'single' has any.
        if (sound != null) CKAudioEngine.play(sound, volume, amplify);
    }
}
