/*
 * Runs the whole mod through FabricGame: each test writes config or packs into a fresh temporary
 * directory, feeds a script of commands to the game process and then checks its printed output,
 * the saved config file and plays(), the count of test pulses heard. The version string picks
 * which game and mixins load, while without() and universal() change which mods end up on the
 * class path.
 */
package me.elroto.creamykeys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Fabric mod, run in the stand-in games with the mod's Mixins woven in.
 */
class FabricJobsTest {
    @TempDir
    Path dir;

    @Test
    void startUpMakesTheFolderAndConfigFixesSelectionsAndRegistersWithSilicon() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // gone names a pack that does not exist, so startup has to replace the selection; the
        // assertion below expects cherrymx_black_abs.
        Files.writeString(dir.resolve("config/creamykeys.json"), "{\"keyboardPrimary\": \"gone\"}");
        String out = new FabricGame(dir, "1.21.10").run();
        Path packs = dir.resolve("config/creamykeys_keyboards");
        assertTrue(Files.exists(packs.resolve("HOW_TO_ADD.txt")));
        assertTrue(Files.exists(packs.resolve("cherrymx_red_abs/key_01.ogg")));
        assertEquals("key_01.ogg\n", Files.readString(packs.resolve("cherrymx_red_abs/index.txt")));
        assertTrue(Files.readString(dir.resolve("config/creamykeys.json")).contains("\"keyboardPrimary\": \"cherrymx_black_abs\""));
        assertTrue(out.contains("silicon: updater session for creamykeys (CreamyKeys, project creamykeys) started"), out);
    }

    @Test
    void only26MixinsApplyOn26AndTheyPlayKeysAndClicks() throws Exception {
        FabricGame game = new FabricGame(dir, "26.1").withTestPack("");
        // Four inputs and three plays are expected: the key and the first two mouse buttons, with
        // button 2 staying silent as it does in the 1.21.10 click test.
        String out = game.run("key 65", "wait 150", "click 0 200 100", "wait 150", "click 1 200 100", "wait 150", "click 2 200 100");
        // Any line mentioning Mixin or ERROR fails the test with the whole output shown.
        assertFalse(out.contains("Mixin") || out.contains("ERROR"), out);
        assertEquals(3, game.plays(), out);
    }

    @Test
    void keyPressesSoundOnceWithTheirCharRepeatsSoundAndMenusRule() throws Exception {
        FabricGame game = new FabricGame(dir, "1.21.10").withTestPack(", \"playInMenus\": false");
        // The title screen is a menu: silent. In the world: press, repeat and a key with no char.
        String out = game.run("key 65", "world", "key 65", "tick", "wait 150", "repeat 65", "tick", "wait 150",
                "release 65", "key 340", "tick", "wait 150");
        assertFalse(out.contains("Mixin") || out.contains("ERROR"), out);
        // Trace: the first key 65 is on the title screen and stays silent, then in the world the
        // press, the repeat and key 340 give one play each; the release gives none.
        assertEquals(3, game.plays(), out);
    }

    @Test
    void leftAndRightClicksSoundAndTheSettingsScreenKeepsItsClicks() throws Exception {
        FabricGame game = new FabricGame(dir, "1.21.10").withTestPack("");
        // Outside the settings content nothing happens; the preview plays the keyboard test only.
        String out = game.run("click 0 200 100", "wait 150", "click 1 200 100", "wait 150", "click 2 200 100",
                "settings", "click 0 200 4", "wait 150", "click 0 20 200", "wait 150");
        // Trace: buttons 0 and 1 give two plays, button 2 none, the click at y 4 lies outside the
        // content band, and the preview click adds the keyboard test, three in all.
        assertEquals(3, game.plays(), out);
        assertFalse(out.contains("sound: ui.button.click"), out);
    }

    @Test
    void settingsScreenFromModMenuChangesSavesAndUsesTheModsSprites() throws Exception {
        // Each version gets its own directory, so the two runs share no config or output file.
        for (String version : new String[]{"1.21.10", "26.1"}) {
            FabricGame game = new FabricGame(Files.createDirectories(dir.resolve(version)), version).withTestPack("");
            // Enabled off, then the Keyboard test button: it plays although sounds are off.
            String out = game.run("settings", "click 0 200 30", "wait 150", "click 0 100 228", "wait 150", "show",
                    "wheel -1", "show", "close");
            assertTrue(game.config().contains("\"enabled\": false"), out);
            // Drawing is clipped to the content band: the test button at its bottom, then Enabled scrolled over the title.
            assertTrue(out.contains("button \"Enabled: OFF\" x=103 y=24 w=220 h=20 sprite=creamykeys:widget/button\n"), out);
            assertTrue(out.matches("(?s).*\"Keyboard\" x=82 y=224 [^\n]* clipped\n.*"), out);
            assertTrue(out.contains("button \"Enabled: OFF\" x=103 y=6 w=220 h=20 sprite=creamykeys:widget/button clipped"), out);
            // Splitting with limit -1 keeps trailing empty parts, so the piece count minus one is
            // the exact number of occurrences: one of the two button presses makes the click
            // sound.
            assertEquals(1, out.split("sound: ui.button.click", -1).length - 1, out);
            assertTrue(out.contains("sprite=creamykeys:widget/slider") && !out.contains("sprite=minecraft:"), out);
            // The last printed line names the parent screen after close, under the class name that
            // version uses.
            assertTrue(out.trim().endsWith(version.equals("26.1") ? "screen: TitleScreen" : "screen: class_442"), out);
            // The click on Enabled sounds as a mouse click, the test button as a key.
            assertEquals(2, game.plays(), out);
        }
    }

    @Test
    void narrowSettingsScreenHasOneColumnAndScrolls() throws Exception {
        // A 700x480 window gives a 350x240 screen, a scale of 2.
        String out = new FabricGame(dir, "26.1").window(700, 480).run("settings", "show", "wheel -1", "show");
        assertTrue(out.contains("screen CKSettingsScreen 350x240"), out);
        assertTrue(out.contains("\"Mouse Pack: blue abs 2\" x=65 y=48") && out.contains("\"Keyboard Pack: black pbt\" x=65 y=70"), out);
        // The pack button moves from y 70 to 52, the same 18-pixel step seen in the settings test.
        assertTrue(out.contains("\"Keyboard Pack: black pbt\" x=65 y=52"), out);
    }

    @Test
    void soundOptionsVolumeSliderSetsTheMasterVolumeAndClosingSaves() throws Exception {
        FabricGame game = new FabricGame(dir, "1.21.10");
        String out = game.run("sounds", "show", "click 0 100 90", "close");
        assertTrue(out.contains("slider \"CreamyKeys: 100%\" x=58 y=82"), out);
        // The click moves the slider off its starting 100%, and the new value is written to the
        // config when the screen closes.
        assertTrue(game.config().contains("\"volumeMaster\": 0.2"), out);
    }

    @Test
    void siliconListsTheModOnceOnlyWithModMenu() throws Exception {
        assertTrue(new FabricGame(dir, "1.21.10").run().contains("silicon: mods depending on silicon: [creamykeys]"));
        // With modmenu left off the class path the dependent list is empty.
        assertTrue(new FabricGame(dir, "1.21.10").without("modmenu").run().contains("silicon: mods depending on silicon: []"));
        String out = new FabricGame(dir, "1.21.10").without("silicon").run();
        assertFalse(out.contains("silicon:") || out.contains("Couldn't register"), out);
        // The universal jar is listed under its own id, and its bundled packs are installed.
        Path universal = Files.createDirectories(dir.resolve("universal"));
        // The universal run gets its own game directory, apart from the runs above.
        out = new FabricGame(universal, "1.21.10").universal().run();
        assertTrue(out.contains("silicon: mods depending on silicon: [creamykeys_universal]"), out);
        assertTrue(Files.exists(universal.resolve("config/creamykeys_keyboards/cherrymx_red_abs/key_01.ogg")), out);
    }
}
