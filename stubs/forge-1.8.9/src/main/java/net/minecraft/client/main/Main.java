// Stand-in for Minecraft 1.8.9's launcher (net.minecraft.client.main.Main) as a program: it loads the
// mods, shows the title screen, then plays the commands read from standard input, one a line, routing
// input and ticks the way 1.8.9 with Forge does, and prints what a player would see.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenOptionsSounds;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public class Main {
    /** The char each LWJGL key code types, by code; 0 for keys that type none. */
    private static final String CHARS = "\0\0" + "1234567890-=" + "\0\0" + "qwertyuiop[]" + "\0\0" + "asdfghjkl;'`"
            + "\0" + "\\zxcvbnm,./" + "\0*\0 ";
    private static int mouseX;
    private static int mouseY;

    public static void main(String[] args) throws Exception {
        File gameDir = new File(".");
        int width = 854;
        int height = 480;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) gameDir = new File(args[i + 1]);
            else if (args[i].equals("--width")) width = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--height")) height = Integer.parseInt(args[i + 1]);
        }
        Minecraft mc = new Minecraft(gameDir, width, height);
        Loader.instance().loadMods(new File(gameDir, "config"));
        Loader.instance().initializeMods();
        mc.func_147108_a(new GuiMainMenu());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Commands from standard input drive the client here, where 1.8.9's Main hands off to the
        // game loop that polls LWJGL input every tick.
        for (String line; (line = in.readLine()) != null && run(line); ) {
        }
    }

    /** Plays one command; false for quit. */
    public static boolean run(String line) throws Exception {
        Minecraft mc = Minecraft.func_71410_x();
        String[] words = line.trim().split("\\s+");
        int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
        switch (words[0]) {
            case "key": key(n, true, false); key(n, false, false); break;
            case "hold": key(n, true, false); break;
            case "release": key(n, false, false); break;
            case "repeat": key(n, true, true); break;
            case "click":
                mouseX = Integer.parseInt(words[2]);
                mouseY = Integer.parseInt(words[3]);
                mouse(n, true, 0);
                mouse(n, false, 0);
                break;
            case "wheel": mouse(-1, false, n); break;
            case "tick": for (int i = 0; i < n; i++) tick(); break;
            case "world": mc.field_71439_g = new EntityPlayerSP(); mc.func_147108_a(null); break;
            case "menu": mc.field_71439_g = null; mc.func_147108_a(null); break;
            case "sounds": mc.func_147108_a(new GuiScreenOptionsSounds(mc.field_71462_r)); break;
            case "settings": key(Keyboard.KEY_RSHIFT, true, false); key(Keyboard.KEY_RSHIFT, false, false); tick(); break;
            case "close": key(Keyboard.KEY_ESCAPE, true, false); key(Keyboard.KEY_ESCAPE, false, false); break;
            case "show": show(mc); break;
            case "wait": Thread.sleep(n); break;
            case "quit": return false;
            case "": break;
            default: System.out.println("unknown command: " + line);
        }
        return true;
    }

    /** A key event: an open screen takes it (GuiScreen.handleInput), else the bindings and the FML bus. */
    private static void key(int key, boolean down, boolean repeat) throws IOException {
        Minecraft mc = Minecraft.func_71410_x();
        Keyboard.event(key, down && key < CHARS.length() ? CHARS.charAt(key) : '\0', down, repeat);
        GuiScreen screen = mc.field_71462_r;
        if (screen != null) {
            screen.func_146282_l();
            // Forge first posts a cancelable KeyboardInputEvent.Pre and skips the screen's handler
            // if it is canceled; only Post is sent here, and, as in Forge, only while the same
            // screen stays open.
            if (screen == mc.field_71462_r) MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardInputEvent.Post(screen));
        } else {
            // Bindings count a key going down in the world.
            if (down && !repeat) KeyBinding.func_74507_a(key);
            FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
        }
    }

    /** A mouse event at the last click's GUI position, given to LWJGL in display pixels from the bottom. */
    private static void mouse(int button, boolean down, int wheel) throws IOException {
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution resolution = new ScaledResolution(mc);
        int width = resolution.func_78326_a();
        int height = resolution.func_78328_b();
        Mouse.event(button, down, wheel, -Math.floorDiv(-mouseX * mc.field_71443_c, width),
                -Math.floorDiv(-(height - 1 - mouseY) * mc.field_71440_d, height));
        GuiScreen screen = mc.field_71462_r;
        if (screen != null) {
            screen.func_146274_d();
            // MouseInputEvent.Pre is likewise not posted here, so no handler can cancel the click
            // before the screen sees it.
            if (screen == mc.field_71462_r) MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Post(screen));
        } else {
            if (down) KeyBinding.func_74507_a(button - 100);
            FMLCommonHandler.instance().bus().post(new InputEvent.MouseInputEvent());
        }
    }

    private static void tick() {
        // In 1.8.9 the START and END client tick events bracket a whole game tick, input polling
        // included; here they fire back to back with nothing between.
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws the screen once, then lists its buttons with the texture each draws and whether the clip cuts it. */
    private static void show(Minecraft mc) {
        GuiScreen screen = mc.field_71462_r;
        if (screen == null) {
            System.out.println("show: none");
            return;
        }
        GL11.scissor = null;
        screen.func_73863_a(mouseX, mouseY, 0.0F);
        int[] box = GL11.scissor;
        int scale = new ScaledResolution(mc).func_78325_e();
        // The scissor box counts framebuffer pixels up from the bottom edge.
        int top = box == null ? Integer.MIN_VALUE : (mc.field_71440_d - box[1] - box[3]) / scale;
        int bottom = box == null ? Integer.MAX_VALUE : (mc.field_71440_d - box[1]) / scale;
        System.out.println("show: " + screen.getClass().getSimpleName() + " " + screen.field_146294_l + "x" + screen.field_146295_m);
        for (GuiButton button : screen.field_146292_n) {
            mc.func_110434_K().bound = null;
            button.func_146112_a(mc, mouseX, mouseY);
            ResourceLocation texture = mc.func_110434_K().bound;
            System.out.println("  " + button.field_146127_k + " \"" + button.field_146126_j + "\" " + button.field_146128_h + ","
                    + button.field_146129_i + " " + button.field_146120_f + "x" + button.field_146121_g
                    + (button.field_146125_m ? "" : " hidden") + (button.field_146124_l ? "" : " disabled")
                    + (button.field_146129_i < top || button.field_146129_i + button.field_146121_g > bottom ? " clipped" : "")
                    + (texture == null ? "" : " " + texture));
        }
    }
}
