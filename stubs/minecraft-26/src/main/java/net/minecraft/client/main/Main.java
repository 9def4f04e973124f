// Stand-in for Minecraft 26.1's entry point (net.minecraft.client.main.Main): plays the window system, reading one
// player action per line from standard input and printing what the player would see.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;

public final class Main {
    private static Minecraft mc;

    private Main() {
    }

    /**
     * Only --width and --height pairs are read and other arguments are skipped, while the game's
     * Main parses its full option set and starts the game loop.
     */
    public static void main(String[] args) throws Exception {
        int width = 854;
        int height = 480;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--width")) {
                width = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--height")) {
                height = Integer.parseInt(args[i + 1]);
            }
        }
        mc = new Minecraft(new Window(width, height));
        mc.setScreen(new TitleScreen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Runs until end of input or a quit line and then exits the JVM, while the game runs until
        // its window closes.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.isBlank()) {
                try {
                    run(line);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    System.out.println("unknown command: " + line);
                }
            }
        }
        System.exit(0);
    }

    private static void run(String line) throws Exception {
        String[] c = line.trim().split("\\s+");
        long window = mc.getWindow().handle();
        switch (c[0]) {
            case "key" -> {
                key(Integer.parseInt(c[1]), 1, true);
                key(Integer.parseInt(c[1]), 0, false);
            }
            case "hold" -> key(Integer.parseInt(c[1]), 1, false);
            case "release" -> key(Integer.parseInt(c[1]), 0, false);
            case "repeat" -> key(Integer.parseInt(c[1]), 2, true);
            case "click" -> {
                Window w = mc.getWindow();
                mc.mouseHandler.onMove(window, Double.parseDouble(c[2]) * w.getScreenWidth() / w.getGuiScaledWidth(),
                        Double.parseDouble(c[3]) * w.getScreenHeight() / w.getGuiScaledHeight());
                MouseButtonInfo info = new MouseButtonInfo(Integer.parseInt(c[1]), modifiers());
                mc.mouseHandler.onButton(window, info, 1);
                mc.mouseHandler.onButton(window, info, 0);
            }
            case "wheel" -> mc.mouseHandler.onScroll(window, 0, Double.parseDouble(c[1]));
            case "tick" -> {
                for (int i = c.length > 1 ? Integer.parseInt(c[1]) : 1; i > 0; i--) {
                    mc.tick();
                }
            }
            case "world" -> {
                mc.player = new LocalPlayer();
                mc.setScreen(null);
            }
            case "menu" -> {
                mc.player = null;
                mc.setScreen(new TitleScreen());
            }
            case "settings" -> {
                Object screen = null;
                try {
                    screen = Class.forName("com.terraformersmc.modmenu.ModMenu", true, Thread.currentThread().getContextClassLoader())
                            .getMethod("createConfigScreen", Object.class).invoke(null, mc.screen);
                } catch (ClassNotFoundException e) {
                    // No Mod Menu, no config button.
                }
                if (screen instanceof Screen s) {
                    mc.setScreen(s);
                } else {
                    System.out.println("no config screen");
                }
            }
            case "close" -> {
                key(256, 1, false);
                key(256, 0, false);
            }
            case "show" -> show();
            case "wait" -> Thread.sleep(Long.parseLong(c[1]));
            default -> System.out.println("unknown command: " + line);
        }
    }

    /** A key event as GLFW sends it, then the char a printable key types. */
    private static void key(int code, int action, boolean types) {
        long window = mc.getWindow().handle();
        mc.keyboardHandler.keyPress(window, action, new KeyEvent(code, 0, modifiers()));
        if (types && code >= 32 && code <= 126) {
            int ch = code >= 'A' && code <= 'Z' && !mc.hasShiftDown() ? code + 32 : code;
            mc.keyboardHandler.charTyped(window, new CharacterEvent(ch, modifiers()));
        }
    }

    private static int modifiers() {
        return mc.hasShiftDown() ? 1 : 0;
    }

    private static void show() {
        Screen screen = mc.screen;
        if (screen == null) {
            System.out.println("screen none");
            return;
        }
        Window w = mc.getWindow();
        int mouseX = (int) mc.mouseHandler.getScaledXPos(w);
        int mouseY = (int) mc.mouseHandler.getScaledYPos(w);
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, mouseX, mouseY, 0);
        System.out.println("screen " + screen.getClass().getSimpleName() + " " + screen.width + "x" + screen.height);
        for (AbstractWidget widget : screen.children()) {
            boolean slider = widget instanceof AbstractSliderButton;
            StringBuilder out = new StringBuilder(slider ? "  slider \"" : "  button \"").append(widget.getMessage().getString())
                    .append("\" x=").append(widget.getX()).append(" y=").append(widget.getY())
                    .append(" w=").append(widget.getWidth()).append(" h=").append(widget.getHeight());
            // The widget's own box is its first sprite; a slider's handle is drawn right after it.
            for (int i = 0; i < graphics.blits.size(); i++) {
                GuiGraphics.Blit b = graphics.blits.get(i);
                if (widget.visible && b.x() == widget.getX() && b.y() == widget.getY()
                        && b.width() == widget.getWidth() && b.height() == widget.getHeight()) {
                    out.append(" sprite=").append(b.sprite());
                    if (slider && i + 1 < graphics.blits.size()) {
                        out.append(" handle=").append(graphics.blits.get(i + 1).sprite());
                    }
                    if (b.clipped()) out.append(" clipped");
                    break;
                }
            }
            System.out.println(out + (widget.visible ? "" : " hidden") + (widget.active ? "" : " inactive"));
        }
    }
}
