/*
 * Tests the settings rules against a fresh game folder per test: start() points the loader
 * singleton at a JUnit temp directory, so the config lands in its config folder and saved() reads
 * that file back as text. One test covers loading defaults, saving, clamping out-of-range values
 * and falling back on unparsable JSON. Another presses each control through CKSettingsControls and
 * checks both the returned label and the saved file. The last places the layout at two screen
 * widths and checks the hit tests and scroll clamping. The loader is one static instance kept
 * across tests, so start() has to run before each one.
 */
package me.elroto.creamykeys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.elroto.creamykeys.client.CKKeyboardScanner;
import me.elroto.creamykeys.client.CreamyKeysClient;
import me.elroto.creamykeys.config.CKConfig;
import me.elroto.creamykeys.screen.CKSettingsControls;
import me.elroto.creamykeys.screen.CKSettingsControls.Control;
import me.elroto.creamykeys.screen.CKSettingsLayout;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings rules behind the screens of both game versions: the config file, each control and
 * the layout's hit tests and scrolling.
 */
class SettingsRulesTest {
    @TempDir
    Path dir;

    @BeforeEach
    void start() {
        // INSTANCE is built once per JVM, and launch only swaps its game folder and class loader,
        // so each test gets its own empty config folder under its own TempDir.
        FabricLoaderImpl.INSTANCE.launch(dir, getClass().getClassLoader());
    }

    private String saved() throws Exception {
        return Files.readString(dir.resolve("config/creamykeys.json"));
    }

    @Test
    void configLoadsDefaultsForMissingOrBrokenFilesAndSanitizes() throws Exception {
        // No file exists yet, so load must write the defaults itself, since the file is read back
        // before any save.
        CKConfig config = CKConfig.load();
        assertTrue(saved().contains("\"keyboardPrimary\": \"cherrymx_black_pbt\""));
        config.volumeMouse = 0.3F;
        config.save();
        assertEquals(0.3F, CKConfig.load().volumeMouse);
        // Each value lies outside its range: the volumes clamp into 0 to 1, so 2.5 becomes 1.0 and
        // -1 becomes 0.0, and the amplify values clamp into 1 to 16, so 40 becomes 16 and 0
        // becomes 1.
        Files.writeString(dir.resolve("config/creamykeys.json"), "{\"volumeKeyboard\": 2.5, \"amplifyMouse\": 40, \"amplifyKeyboard\": 0, \"volumeMaster\": -1}");
        config = CKConfig.load();
        assertEquals(1.0F, config.volumeKeyboard);
        assertEquals(0.0F, config.volumeMaster);
        assertEquals(16, config.amplifyMouse);
        assertEquals(1, config.amplifyKeyboard);
        // Unparsable JSON must not throw: load still returns a config, here with enabled at true.
        Files.writeString(dir.resolve("config/creamykeys.json"), "{not json");
        assertTrue(CKConfig.load().enabled);
    }

    @Test
    void eachControlChangesAndSavesItsSetting() throws Exception {
        // The controls work on the shared static config, so it is loaded from this test's folder
        // first, and the pack scan runs before any pack control is pressed.
        CreamyKeysClient.CONFIG = CKConfig.load();
        CKKeyboardScanner.scanNow();
        List<String> clipboard = new ArrayList<>();
        // One press of each toggle must leave false in the saved file, so every press saves at
        // once.
        CKSettingsControls.press(Control.ENABLED, false, clipboard::add);
        CKSettingsControls.press(Control.MENUS, false, clipboard::add);
        CKSettingsControls.press(Control.KEYBOARD, false, clipboard::add);
        CKSettingsControls.press(Control.MOUSE, false, clipboard::add);
        assertTrue(saved().contains("\"enabled\": false") && saved().contains("\"playInMenus\": false")
                && saved().contains("\"keyboardSounds\": false") && saved().contains("\"mouseSounds\": false"), saved());
        // Packs cycle in name order, Shift goes back; amplify wraps at both ends.
        assertEquals("Keyboard Pack: blue abs", CKSettingsControls.press(Control.KEYBOARD_PACK, false, clipboard::add));
        assertEquals("Mouse Pack: blue abs", CKSettingsControls.press(Control.MOUSE_PACK, true, clipboard::add));
        // Shift from the keyboard's starting amplify wraps to the top, 16x, and the forward press
        // below then wraps from 16x to 1x.
        assertEquals("Keyboard Amplify: 16x", CKSettingsControls.press(Control.KEYBOARD_AMPLIFY, true, clipboard::add));
        assertEquals("Mouse Amplify: 2x", CKSettingsControls.press(Control.MOUSE_AMPLIFY, false, clipboard::add));
        assertEquals("Keyboard Amplify: 1x", CKSettingsControls.press(Control.KEYBOARD_AMPLIFY, false, clipboard::add));
        // 0.4271 is rounded on save, so the file holds 0.43.
        CKSettingsControls.setVolume(Control.MOUSE_VOLUME, 0.4271);
        // The Mouse Pack control is saved under keyboardSecondary, and the label shows blue abs
        // for the saved cherrymx_blue_abs.
        assertTrue(saved().contains("\"keyboardPrimary\": \"cherrymx_blue_abs\"") && saved().contains("\"keyboardSecondary\": \"cherrymx_blue_abs\"")
                && saved().contains("\"amplifyMouse\": 2") && saved().contains("\"volumeMouse\": 0.43"), saved());
        assertEquals("Path Copied", CKSettingsControls.press(Control.COPY_PATH, false, clipboard::add));
        // The clipboard is the consumer passed in, so the copied text is checked as its single
        // entry: the creamykeys_keyboards folder under config.
        assertEquals(List.of(dir.resolve("config/creamykeys_keyboards").toString()), clipboard);
        // Rescan finds a new pack; Reset gives the defaults. Both rebuild the screen.
        Files.createDirectories(dir.resolve("config/creamykeys_keyboards/aaa"));
        // A folder holding one wav is enough to count as a pack, and aaa sorts ahead of the
        // existing packs by name.
        Files.write(dir.resolve("config/creamykeys_keyboards/aaa/a.wav"), FabricGame.pulseWav());
        // A null result marks a press that rebuilds the screen rather than returning a new label.
        assertNull(CKSettingsControls.press(Control.RESCAN, false, clipboard::add));
        assertEquals("aaa", CKKeyboardScanner.getPackNames().get(0));
        assertNull(CKSettingsControls.press(Control.RESET, false, clipboard::add));
        // After Reset the file must equal, byte for byte, Gson's pretty-printed form of a fresh
        // CKConfig.
        assertEquals(new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(new CKConfig()), saved());
    }

    @Test
    void layoutHitTestsAndScrollingFollowTheContent() {
        List<Control> placed = new ArrayList<>();
        // The callback runs once per placed control, so the count proves every Control is placed;
        // 427 wide gives two columns, while 300 gives one.
        CKSettingsLayout wide = CKSettingsControls.place(427, 240, (control, x, y, w, h) -> placed.add(control));
        assertEquals(Control.values().length, placed.size());
        assertTrue(wide.twoCol);
        // Content runs from contentTop inclusive to contentBottom exclusive.
        assertFalse(CKSettingsControls.isInsideContent(wide, wide.contentTop - 1));
        assertTrue(CKSettingsControls.isInsideContent(wide, wide.contentTop));
        assertFalse(CKSettingsControls.isInsideContent(wide, wide.contentBottom));
        // The preview moves up with the scroll.
        assertTrue(CKSettingsControls.isPreviewClick(wide, 0, wide.xLeft, wide.footerY));
        // With scroll 10 the box spans footerY - 10 to footerY + previewSize - 10, so y = footerY
        // + previewSize - 5 lies 5 below it.
        assertFalse(CKSettingsControls.isPreviewClick(wide, 10, wide.xLeft, wide.footerY + wide.previewSize - 5));
        // The preview box is previewSize wide from xLeft, with its right edge excluded.
        assertFalse(CKSettingsControls.isPreviewClick(wide, 0, wide.xLeft + wide.previewSize, wide.footerY));
        CKSettingsLayout narrow = CKSettingsControls.place(300, 240, (control, x, y, w, h) -> {});
        assertFalse(narrow.twoCol);
        // A negative wheel amount scrolls down: half a step from 0 lands on 18.
        assertEquals(18, CKSettingsControls.scroll(narrow, 0, -0.5));
        // Scrolling up past the top clamps to 0.
        assertEquals(0, CKSettingsControls.scroll(narrow, 10, 3));
        // One step down from maxScroll - 1 would pass the end, so it clamps to maxScroll.
        assertEquals(narrow.maxScroll, CKSettingsControls.scroll(narrow, narrow.maxScroll - 1, -1));
    }
}
