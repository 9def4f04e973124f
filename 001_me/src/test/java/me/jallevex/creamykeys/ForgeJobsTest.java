/*
 * Boots the game's Main once in this JVM over a temporary game folder, then drives it with text
 * commands through Main.run and checks the printed output, the saved JSON and the audio engine's
 * playback count. start() seeds the folder with a pack named "kb", one loose sound and a config
 * that names a missing mouse pack and an out-of-range amplify, so startup has something to repair.
 * All tests share that one game, CreamyKeys.CONFIG and the folder, and run in method-name order,
 * so each starts from the state earlier ones left: f6, for example, expects the packs and mouse
 * volume f5 sets before it closes the screen.
 */
package me.jallevex.creamykeys;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.elroto.creamykeys.client.CKAudioEngine;
import me.jallevex.creamykeys.client.CKKeyboardScanner;
import me.jallevex.creamykeys.config.CKConfig;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** F1 to F7: the mod in the stand-in game, driven by the game's commands in this JVM. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ForgeJobsTest {
    /**
     * Static, so one folder serves every test and the game started in start() keeps using it.
     */
    @TempDir static Path dir;
    static Path keyboards;
    static String startup;

    @BeforeAll
    static void start() throws Exception {
        // The sounds folder the game scans for packs.
        keyboards = dir.resolve("config/creamykeys_keyboards");
        // A sub-folder with a sound becomes the pack "kb".
        SoundRulesTest.wav(keyboards.resolve("kb/k.wav"), 1, 1, 16, SoundRulesTest.tone());
        // A loose file in the folder's root belongs to the pack 'single'.
        SoundRulesTest.wav(keyboards.resolve("m.wav"), 1, 1, 16, SoundRulesTest.tone());
        // "gone" names no pack and 99 is above the amplify range, so f1 can check that startup
        // repaired and saved both.
        Files.writeString(dir.resolve("config/creamykeys.json"), "{\"keyboardPrimary\": \"kb\", \"keyboardSecondary\": \"gone\", \"amplifyMouse\": 99}");
        // Empty standard input; f6 feeds the child game its commands this way, so here Main.main
        // reads none and only starts up.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        startup = capture(() -> Main.main(new String[]{"--gameDir", dir.toString()}));
    }

    /**
     * Unlike Runnable, this lets the lambdas passed to capture throw checked exceptions.
     */
    interface Action { void run() throws Exception; }

    /**
     * Output printed by the action is collected in memory and returned as one string.
     */
    static String capture(Action action) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        // The finally puts the real System.out back even when an assertion or command throws, so
        // later output is not lost.
        try { action.run(); } finally { System.setOut(old); }
        return out.toString();
    }

    /**
     * Output of the latest game call, kept for assertion messages after click has already run game
     * itself.
     */
    static String last;

    static String game(String... commands) throws Exception {
        // Runs the commands one after another and returns everything they printed together.
        return last = capture(() -> { for (String command : commands) Main.run(command); });
    }

    /** Sounds started by the commands, counted once the audio threads have gone quiet. */
    static long sounds(String... commands) throws Exception {
        // Settling first keeps sounds still finishing from earlier commands out of the difference.
        long before = settled();
        game(commands);
        return settled() - before;
    }

    static long settled() throws InterruptedException {
        long count;
        // The first pause lets playbacks the commands just started be counted; the loop then
        // samples every 200 ms until two reads agree.
        Thread.sleep(300);
        do {
            count = CKAudioEngine.getPlaybackCount();
            Thread.sleep(200);
        } while (count != CKAudioEngine.getPlaybackCount());
        return count;
    }

    /** Scrolls the settings screen to the top or, for a button below the view, the bottom; returns the click on the button. */
    static String click(int id) throws Exception {
        // "wheel 1" scrolls up and "wheel -1" down; three steps of 18 px move 54 px, past the 52
        // px the content can scroll, so each pass reaches an end.
        for (String wheel : new String[]{"wheel 1", "wheel -1"}) {
            // Matches the button's line in "show": the id, its quoted label, then x,y (y goes
            // negative when scrolled above the view) and width x height.
            Matcher m = Pattern.compile("\n  " + id + " \"[^\"]*\" (\\d+),(-?\\d+) (\\d+)x(\\d+)").matcher(game(wheel, wheel, wheel, "show"));
            assertTrue(m.find(), "button " + id);
            // Clicks the button's centre: for Done at 217,236 199x20 that is x 316.
            int x = Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2;
            int y = Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2;
            // A centre above 232 is taken as clickable; Done's centre at 246 fails at the top, and
            // after scrolling down 52 px it lies at 194 and passes.
            if (y < 232) return "click 0 " + x + " " + y;
        }
        // fail never returns normally, so its generic result can stand in the return statement.
        return fail("button " + id + " out of reach");
    }

    /**
     * Reads the JSON as last saved by the game, not the in-memory settings.
     */
    static String config() throws Exception {
        return Files.readString(dir.resolve("config/creamykeys.json"));
    }

    @Test
    void f1StartUp() throws Exception {
        // Startup registered the settings key binding on right Shift and ended on the main menu.
        assertTrue(startup.contains("key binding: CreamyKeys Settings (CreamyKeys) = RSHIFT\n"), startup);
        assertTrue(startup.endsWith("screen: GuiMainMenu\n"), startup);
        // Startup wrote the folder's help file, which points to index.txt.
        assertTrue(Files.readString(keyboards.resolve("HOW_TO_ADD.txt")).contains("index.txt"));
        // A built-in pack was written out to the sounds folder with content.
        assertTrue(Files.size(keyboards.resolve("cherrymx_red_abs/key_01.ogg")) > 0);
        // The missing mouse pack became the first pack, 'single', and the fixed config was saved.
        assertTrue(config().contains("\"keyboardSecondary\": \"single\""), config());
        // The amplify of 99 was clamped to 16 and the clamped value saved.
        assertTrue(config().contains("\"amplifyMouse\": 16"));
    }

    @Test
    void f2KeySounds() throws Exception {
        CKConfig c = CreamyKeys.CONFIG;
        // In a world, key and mouse sounds do not depend on the menu setting.
        game("world");
        // Only the press of a held key sounds; its repeats and its release stay silent.
        assertEquals(1, sounds("hold 30"));
        assertEquals(0, sounds("repeat 30", "release 30"));
        // "sounds" opens a menu, where the key still sounds while playInMenus is on.
        assertEquals(1, sounds("sounds", "key 31"));
        c.playInMenus = false;
        assertEquals(0, sounds("key 31"));
        // Back in the world, playInMenus no longer matters.
        assertEquals(1, sounds("close", "key 31"));
        c.keyboardSounds = false;
        assertEquals(0, sounds("key 31"));
        c.keyboardSounds = true;
        c.enabled = false;
        assertEquals(0, sounds("key 31"));
        c.enabled = true;
        c.playInMenus = true;
        c.volumeKeyboard = 0.0F;
        // At keyboard volume 0 the key is silent, yet the mouse click still plays at its own
        // volume.
        assertEquals(0, sounds("key 31"));
        assertEquals(1, sounds("click 0 5 5"));
        c.volumeKeyboard = 1.0F;
        // The audio device writes its mix to this WAV; any non-zero byte past the first 100 shows
        // a sound was really rendered.
        byte[] wave = Files.readAllBytes(Path.of("target/alsoft-out.wav"));
        boolean heard = false;
        for (int i = 100; i < wave.length && !heard; i++) heard = wave[i] != 0;
        assertTrue(heard, "OpenAL wrote only silence");
    }

    @Test
    void f3MouseSounds() throws Exception {
        CKConfig c = CreamyKeys.CONFIG;
        game("world");
        // Left and right button presses each give one sound.
        assertEquals(2, sounds("click 0 5 5", "click 1 5 5"));
        // The middle button and the wheel give none.
        assertEquals(0, sounds("click 2 5 5", "wheel 1"));
        // In a menu with playInMenus on, a right click sounds.
        assertEquals(1, sounds("sounds", "click 1 5 5"));
        game("close", "settings");
        // With the settings screen open, neither of these clicks plays a sound.
        assertEquals(0, sounds("click 0 5 100", "click 1 5 5"));
        game("close");
        c.mouseSounds = false;
        assertEquals(0, sounds("click 0 5 5"));
        c.mouseSounds = true;
        c.playInMenus = false;
        // With playInMenus off, a click on the main menu is silent and one in the world is not.
        assertEquals(0, sounds("menu", "click 0 5 5"));
        assertEquals(1, sounds("world", "click 0 5 5"));
        c.playInMenus = true;
    }

    @Test
    void f4SettingsKeyOpensOncePerPress() throws Exception {
        game("world");
        // Exactly two openings over the sequence: holding key 54 and its repeat must not open the
        // screen once per event.
        String out = game("settings", "tick", "key 54", "tick", "close", "hold 54", "repeat 54", "release 54", "tick", "close");
        assertEquals(2, out.split("screen: CKSettingsScreen", -1).length - 1, out);
    }

    @Test
    void f5SettingsControls() throws Exception {
        CKConfig c = CreamyKeys.CONFIG;
        game("world", "settings");
        // Buttons 1 to 4 toggle the four switches, which the JSON then holds all off; the second
        // loop turns them back on.
        for (int id = 1; id <= 4; id++) game(click(id));
        assertTrue(config().contains("\"enabled\": false,\n  \"keyboardSounds\": false,\n  \"mouseSounds\": false,\n  \"playInMenus\": false"), config());
        for (int id = 1; id <= 4; id++) game(click(id));
        // Packs cycle forward and, with Shift, back, each playing a test.
        assertEquals(1, sounds(click(5)));
        // "kb" sorts last among the packs, so the next one wraps round to the first, 'single'.
        assertEquals("single", c.keyboardPrimary);
        // Key 42 is left Shift; held, it steps back from 'single', wrapping to the last pack,
        // "kb".
        game("hold 42", click(5), "release 42");
        assertEquals("kb", c.keyboardPrimary);
        // Volumes step by 10 % and amplify by 1, wrapping at both ends.
        game(click(7));
        // Keyboard volume steps up from 100 % and wraps to 0 %.
        assertEquals(0.0F, c.volumeKeyboard);
        // With Shift: keyboard volume 0 % wraps back to 100 %, mouse volume 100 % drops to 90 %,
        // keyboard amplify 1 wraps to 16.
        game("hold 42", click(7), click(8), click(9), "release 42");
        assertEquals(1.0F, c.volumeKeyboard);
        assertEquals(0.9F, c.volumeMouse);
        assertEquals(16, c.amplifyKeyboard);
        game(click(9));
        // Forward from 16, amplify wraps to 1.
        assertEquals(1, c.amplifyKeyboard);
        // The test buttons and the preview play without the vanilla click.
        for (int id : new int[]{11, 12, 16}) {
            assertEquals(1, sounds(click(id)), "button " + id);
            assertFalse(last.contains("sound: gui.button.press"), last);
        }
        // The clipboard gets the absolute, normalized sounds folder path.
        String path = "clipboard: " + keyboards.toAbsolutePath().normalize() + "\n";
        assertTrue(game(click(14)).contains(path), last);
        // Headless, Add Sounds cannot open the folder, so it copies the path.
        assertTrue(game(click(17)).contains(path), last);
        // A pack added after startup, found only once button 15 rescans.
        SoundRulesTest.wav(keyboards.resolve("zz/z.wav"), 1, 1, 16, SoundRulesTest.tone());
        game(click(15));
        assertTrue(CKKeyboardScanner.getPackNames().contains("zz"));
        // Button 13 resets: the keyboard pack goes back to its default and mouse volume to 100 %.
        game(click(13));
        assertEquals("cherrymx_black_pbt", c.keyboardPrimary);
        assertEquals(1.0F, c.volumeMouse);
        // Values f6 expects to see on the screen.
        c.keyboardPrimary = "kb";
        c.keyboardSecondary = "single";
        c.volumeMouse = 0.5F;
        // Closing saves; Done goes back to the world it came from.
        assertTrue(game("close").contains("screen: none"));
        // Closing the screen saved the mouse volume set directly above.
        assertTrue(config().contains("\"volumeMouse\": 0.5"), config());
        game("settings");
        // Done (button 0) leaves the settings for the world, so no screen is shown.
        assertTrue(game(click(0)).contains("screen: none"), last);
    }

    @Test
    void f6SettingsLayout() throws Exception {
        // At the default width there are two columns: mouse controls on the left at x 10, keyboard
        // ones on the right at x 217, each 199 wide.
        String top = game("settings", "show");
        assertTrue(top.contains("\n  6 \"Mouse Pack: single\" 10,60 199x20 ") && top.contains("\n  5 \"Keyboard Pack: kb\" 217,60 199x20 "), top);
        // Done lies below the visible band at the top scroll position and is listed as clipped.
        assertTrue(top.contains("\n  0 \"Done\" 217,236 199x20 clipped "), top);
        // Scrolling stops at the end of the content, 52 px down.
        assertTrue(game("wheel -1", "wheel -1", "wheel -1", "wheel -1", "show").contains("\n  16 \"\" 10,112 92x92 "), last);
        // Keyboard Pack now lies above the content band, where clicks are ignored.
        game("click 0 300 15");
        // The click above the content band left the keyboard pack as it was.
        assertEquals("kb", CreamyKeys.CONFIG.keyboardPrimary);
        // The preview leaves frame 0 when a sound plays.
        assertTrue(game("wait 500", "show").contains("press/frame_0.png"), last);
        long before = settled();
        game(click(11));
        // Polls for at most 100 x 5 ms for the test sound to start before looking at the preview.
        for (int i = 0; i < 100 && CKAudioEngine.getPlaybackCount() == before; i++) Thread.sleep(5);
        assertFalse(game("wait 100", "show").contains("press/frame_0.png"), last);
        // The test button played exactly one sound.
        assertEquals(1, settled() - before);
        game("close");
        // Under 320 wide: one column.
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), Main.class.getName(), "--gameDir", dir.resolve("narrow").toString(),
                "--width", "300", "--height", "480").redirectError(ProcessBuilder.Redirect.DISCARD);
        // The child starts without the ALSOFT_CONF setting this JVM's environment carries.
        builder.environment().remove("ALSOFT_CONF");
        Process process = builder.start();
        process.getOutputStream().write("world\nsettings\nshow\nquit\n".getBytes());
        // Closing the child's input ends its command list after "quit".
        process.getOutputStream().close();
        // Reads until the child closes its output, so this waits for the child to finish.
        String narrow = new String(process.getInputStream().readAllBytes());
        // The fresh "narrow" folder has no config, so the default keyboard pack shows, its prefix
        // and underscores stripped, in a single 280-wide column.
        assertTrue(narrow.contains("\n  5 \"Keyboard Pack: black pbt\" 10,80 280x20 "), narrow);
    }

    @Test
    void f7SoundOptionsSlider() throws Exception {
        String shown = game("sounds", "show");
        // The sound options screen carries the mod's master volume slider, showing 100 %.
        assertTrue(shown.contains("\n  19437 \"CreamyKeys: 100%\" 58,148 150x20") && shown.contains("\n  200 \"Done\" 113,208 "), shown);
        // x 133 is 75 px into the 150 px slider that starts at x 58, so halfway, giving 0.5.
        game("click 0 133 155");
        assertEquals(0.5F, CreamyKeys.CONFIG.volumeMaster, 0.01F);
        // Moving the slider saved the new master volume at once.
        assertTrue(config().contains("\"volumeMaster\": 0.5"), config());
        assertTrue(game("show").contains("\"CreamyKeys: 50%\""), last);
    }
}
