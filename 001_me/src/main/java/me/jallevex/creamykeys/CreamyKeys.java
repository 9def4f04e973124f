/*
 * Client-only mod entry point that turns key and mouse presses into click sounds and gives access
 * to the mod's settings. preInit loads the JSON config from the mod configuration folder and
 * pushes its master volume into CKAudioEngine. It then prepares the sound packs through
 * CKKeyboardScanner. init registers the settings key and subscribes this instance to both event
 * buses. From then on, input events go through playKey or playMouse, which read the current LWJGL
 * event and the shared static CONFIG before asking KeySoundHandler to play. The sound options
 * screen gets an extra volume slider, and the settings key opens CKSettingsScreen.
 */
package me.jallevex.creamykeys;

import java.io.File;

import me.jallevex.creamykeys.client.CKKeyboardScanner;
import me.jallevex.creamykeys.client.CKSettingsScreen;
import me.jallevex.creamykeys.client.CKVolumeSlider;
import me.jallevex.creamykeys.client.KeySoundHandler;
import me.jallevex.creamykeys.config.CKConfig;
import me.elroto.creamykeys.client.CKAudioEngine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreenOptionsSounds;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

@Mod(
        modid = CreamyKeys.MODID,
        name = CreamyKeys.NAME,
        version = CreamyKeys.VERSION,
        clientSideOnly = true,
        acceptedMinecraftVersions = "[1.8.9]"
)
public class CreamyKeys {

    public static final String MODID = "creamykeys";
    public static final String NAME = "CreamyKeys";
    public static final String VERSION = "0.0.5";
    public static final Logger LOGGER = LogManager.getLogger(NAME);

    /**
     * Assigned in preInit and read by every sound check; those checks return false while it is
     * still null, so input before loading stays silent.
     */
    public static CKConfig CONFIG;

    private static KeyBinding settingsKey;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        File file = new File(event.getModConfigurationDirectory(), MODID + ".json");
        CONFIG = CKConfig.load(file);
        CKAudioEngine.setVolume(CONFIG.volumeMaster);
        // Must run before ensureConfigValid, which compares the configured pack names against the
        // list this fills and does nothing while that list is empty.
        CKKeyboardScanner.scanNow();
        CKKeyboardScanner.ensureConfigValid(CONFIG);
        // Runs again because the warmup inside scanNow used the pack names as they were before
        // ensureConfigValid could replace them.
        CKKeyboardScanner.warmup(CONFIG);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        settingsKey = new KeyBinding("key.creamykeys.settings", Keyboard.KEY_RSHIFT, "key.categories.creamykeys");
        ClientRegistry.registerKeyBinding(settingsKey);

        // Tick and input events arrive on the FML bus and GUI screen events on the Forge bus, so
        // this instance has to be on both for all its handlers to fire.
        FMLCommonHandler.instance().bus().register(this);
        MinecraftForge.EVENT_BUS.register(this);
    }

    /* ---------- GUI ---------- */

    @SubscribeEvent
    public void onSoundOptions(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!(event.gui instanceof GuiScreenOptionsSounds)) return;
        // Finds the lowest bottom edge (field_146129_i plus field_146121_g) among all buttons
        // except the one whose field_146127_k is 200; a button at 100 with height 20 gives 120, so
        // the slider is placed at y 124.
        int bottom = 0;
        for (GuiButton b : event.buttonList) {
            if (b.field_146127_k != 200) bottom = Math.max(bottom, b.field_146129_i + b.field_146121_g);
        }
        event.buttonList.add(new CKVolumeSlider(event.gui.field_146294_l / 2 - 155, bottom + 4));
        // The id-200 button is then pushed down to at least bottom + 28, 148 in that example, so
        // it clears the slider placed at bottom + 4.
        for (GuiButton b : event.buttonList) {
            if (b.field_146127_k == 200) b.field_146129_i = Math.max(b.field_146129_i, bottom + 28);
        }
    }

    /* ---------- Keybind ---------- */

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) return;
        // A loop rather than an if, so every press queued since the last tick is consumed; each
        // one opens a new CKSettingsScreen given the screen currently held in field_71462_r.
        while (settingsKey != null && settingsKey.func_151468_f()) {
            mc.func_147108_a(new CKSettingsScreen(mc.field_71462_r));
        }
    }

    /* ---------- Input ---------- */

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        playKey();
    }

    @SubscribeEvent
    public void onGuiKeyInput(GuiScreenEvent.KeyboardInputEvent.Post event) {
        playKey();
    }

    @SubscribeEvent
    public void onMouseInput(InputEvent.MouseInputEvent event) {
        playMouse();
    }

    @SubscribeEvent
    public void onGuiMouseInput(GuiScreenEvent.MouseInputEvent.Post event) {
        // Mouse input inside CKSettingsScreen plays nothing from this path; every other screen
        // still plays.
        if (event.gui instanceof CKSettingsScreen) return;
        playMouse();
    }

    private static void playKey() {
        Minecraft mc = Minecraft.func_71410_x();
        // Presses only: key releases and auto-repeat events from a held key are ignored, so
        // holding a key clicks once; both the in-game and the GUI keyboard handlers read the
        // current LWJGL event here.
        if (!Keyboard.getEventKeyState() || Keyboard.isRepeatEvent()) return;
        if (!shouldPlayKeyboard(mc)) return;
        KeySoundHandler.playPrimary();
    }

    private static void playMouse() {
        int button = Mouse.getEventButton();
        // Only presses of LWJGL buttons 0 and 1 play; releases, events without a button (-1) and
        // any other button are dropped.
        if (!Mouse.getEventButtonState() || (button != 0 && button != 1)) return;
        if (!shouldPlayMouse(Minecraft.func_71410_x())) return;
        KeySoundHandler.playSecondary();
    }

    private static boolean shouldPlayKeyboard(Minecraft mc) {
        if (CONFIG == null || !CONFIG.enabled || !CONFIG.keyboardSounds) return false;
        return allowedByMenuState(mc);
    }

    private static boolean shouldPlayMouse(Minecraft mc) {
        if (CONFIG == null || !CONFIG.enabled || !CONFIG.mouseSounds) return false;
        return allowedByMenuState(mc);
    }

    private static boolean allowedByMenuState(Minecraft mc) {
        if (CONFIG.playInMenus) return true;
        // With playInMenus off, sound needs field_71439_g to be set and field_71462_r to be null;
        // if either check fails, nothing plays.
        return mc.field_71439_g != null && mc.field_71462_r == null;
    }
}
