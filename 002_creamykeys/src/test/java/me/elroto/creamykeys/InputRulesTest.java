/*
 * Tests the rules under the mixins directly, without starting a game process. Sounds are counted
 * as the change in CKAudioEngine's playback count after a wait, test-button marks are checked
 * through KeySoundHandler, and CKMixinPlugin is loaded anew for each game version to see which
 * mixins it lets apply.
 */
package me.elroto.creamykeys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.elroto.creamykeys.client.CKAudioEngine;
import me.elroto.creamykeys.client.CKKeyboardScanner;
import me.elroto.creamykeys.client.CreamyKeysClient;
import me.elroto.creamykeys.client.KeySoundHandler;
import me.elroto.creamykeys.config.CKConfig;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The input rules the Mixins rest on: the key/char batch, test-button muting and which mixins the
 * config plugin lets apply on each game version.
 */
class InputRulesTest {
    @TempDir
    Path dir;

    private static long playsAfter(long before, Runnable events) throws InterruptedException {
        events.run();
        // The counter is read only after 600 ms, giving the engine time to register the plays the
        // events started.
        Thread.sleep(600);
        return CKAudioEngine.getPlaybackCount() - before;
    }

    @Test
    void aKeySoundsOnceWithItsCharAndACharAloneSounds() throws Exception {
        // Launching the loader on the temporary directory makes CKConfig.load and the scanner work
        // in it.
        FabricLoaderImpl.INSTANCE.launch(dir, getClass().getClassLoader());
        Files.createDirectories(dir.resolve("config/creamykeys_keyboards/pulse"));
        Files.write(dir.resolve("config/creamykeys_keyboards/pulse/p.wav"), FabricGame.pulseWav());
        CreamyKeysClient.CONFIG = CKConfig.load();
        CreamyKeysClient.CONFIG.keyboardPrimary = "pulse";
        // The scan has to run after the pack is written so pulse is a known pack.
        CKKeyboardScanner.scanNow();
        long before = CKAudioEngine.getPlaybackCount();
        // A key followed by its char is one press and must sound once, not twice.
        assertEquals(1, playsAfter(before, () -> {
            KeySoundHandler.keyEvent(65, 1);
            KeySoundHandler.charEvent();
        }));
        // Shift types nothing, so the char after it sounds; a finished batch forgets its key.
        assertEquals(3, playsAfter(before + 1, () -> {
            // before + 1 takes away the first block's play and the trailing - 1 one more, so the
            // assertion asks for four plays from these five calls.
            KeySoundHandler.keyEvent(340, 1);
            KeySoundHandler.charEvent();
            KeySoundHandler.keyEvent(65, 2);
            KeySoundHandler.finishInputBatch();
            KeySoundHandler.charEvent();
        }) - 1);
    }

    @Test
    void onlyMarkedTestButtonsAreMuted() {
        Object testButton = new Object();
        KeySoundHandler.markTestButton(testButton);
        assertTrue(KeySoundHandler.isTestButton(testButton));
        // Only the exact object passed to markTestButton is reported; a new object is not.
        assertFalse(KeySoundHandler.isTestButton(new Object()));
    }

    @Test
    void thePluginAppliesTheMixinsOfTheRunningGame() throws Exception {
        // The four flags follow gates' order: legacy keyboard, modern mouse, v26 keyboard, tick;
        // 1.21.1 takes the legacy one, 1.21.9 and 1.21.10 the modern mouse, and 26.1 only the v26
        // mixin.
        assertEquals("[true, false, false, true]", gates("1.21.1"));
        assertEquals("[false, true, false, true]", gates("1.21.9"));
        assertEquals("[false, true, false, true]", gates("1.21.10"));
        assertEquals("[false, false, true, false]", gates("26.1"));
    }

    /** Legacy keyboard, modern mouse, a v26 mixin and the tick mixin, on a game of that version. */
    private String gates(String version) throws Exception {
        Path game = Files.createDirectories(dir.resolve(version));
        // This small mod file comes first on the class path, so the plugin sees a game of the
        // version under test.
        Files.writeString(game.resolve("fabric.mod.json"), "{\"id\": \"minecraft\", \"version\": \"" + version + "\"}");
        List<URL> urls = new ArrayList<>(List.of(game.toUri().toURL()));
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(Path.of(entry).toUri().toURL());
        System.setProperty("fabric.gameVersion", version);
        // With the platform loader as parent, the plugin class is loaded fresh from these URLs,
        // apart from the copy the test classes already use.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            Object plugin = loader.loadClass("me.elroto.creamykeys.compat.CKMixinPlugin").getConstructor().newInstance();
            List<Boolean> applied = new ArrayList<>();
            for (String mixin : new String[]{"v121.KeyboardMixinLegacy", "v121.MouseMixinModern", "v26.KeyboardMixin", "v121.ClientTickMixin"}) {
                applied.add((Boolean) plugin.getClass().getMethod("shouldApplyMixin", String.class, String.class)
                        .invoke(plugin, "target", "me.elroto.creamykeys." + mixin));
            }
            return applied.toString();
        } finally {
            // Cleared in finally so later versions and other tests do not see this version.
            System.clearProperty("fabric.gameVersion");
        }
    }
}
