// Stand-in for Minecraft 1.21.10's client main: instead of a window it reads input commands from standard
// input, one per line, routes them the way GLFW's callbacks reach the game, and prints what a player would see.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11910;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_443;
import net.minecraft.class_746;

public class Main {
    private static class_310 client;

    public static void main(String[] args) throws Exception {
        int width = 854;
        int height = 480;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--width")) width = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--height")) height = Integer.parseInt(args[i + 1]);
        }
        client = new class_310(width, height);
        client.method_1507(new class_442());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.isBlank()) continue;
            try {
                run(line.trim(), line.trim().split("\\s+"));
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println("unknown command: " + line);
            }
        }
        System.exit(0);
    }

    private static void run(String line, String[] a) throws Exception {
        long window = client.method_22683().method_4490();
        switch (a[0]) {
            case "key" -> {
                key(window, Integer.parseInt(a[1]), 1);
                key(window, Integer.parseInt(a[1]), 0);
            }
            case "hold" -> client.field_1774.method_1466(window, 1, keyInput(Integer.parseInt(a[1])));
            case "release" -> client.field_1774.method_1466(window, 0, keyInput(Integer.parseInt(a[1])));
            case "repeat" -> key(window, Integer.parseInt(a[1]), 2);
            case "close" -> {
                key(window, 256, 1);
                key(window, 256, 0);
            }
            case "click" -> {
                int scale = client.method_22683().method_4480() / client.method_22683().method_4486();
                client.field_1729.onCursorPos(window, Double.parseDouble(a[2]) * scale, Double.parseDouble(a[3]) * scale);
                class_11910 input = new class_11910(Integer.parseInt(a[1]), modifiers());
                client.field_1729.method_1601(window, input, 1);
                client.field_1729.method_1601(window, input, 0);
            }
            case "wheel" -> client.field_1729.method_1598(window, 0, Double.parseDouble(a[1]));
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) client.method_1574();
            }
            case "world" -> {
                client.field_1724 = new class_746();
                client.method_1507(null);
            }
            case "menu" -> {
                client.field_1724 = null;
                client.method_1507(new class_442());
            }
            case "sounds" -> client.method_1507(new class_443(client.field_1755, client.field_1690));
            case "settings" -> settings();
            case "show" -> show();
            case "wait" -> Thread.sleep(Long.parseLong(a[1]));
            default -> System.out.println("unknown command: " + line);
        }
    }

    /** A key event; a printable key pressed or repeated also types its char, as GLFW does. */
    private static void key(long window, int key, int action) {
        client.field_1774.method_1466(window, action, keyInput(key));
        if (action != 0 && key >= 32 && key <= 126) {
            // Letters are typed in lower case unless shift is held, and with shift the key code
            // itself is typed, so shift+1 gives '1' here where GLFW would give '!'.
            int c = client.method_74187() ? key : Character.toLowerCase(key);
            client.field_1774.method_1457(window, new class_11905(c, modifiers()));
        }
    }

    private static class_11908 keyInput(int key) {
        // The scancode is always 0 here, where GLFW reports the key's platform scancode.
        return new class_11908(key, 0, modifiers());
    }

    private static int modifiers() {
        return client.method_74187() ? 1 : 0;
    }

    /** Mod Menu's config button for the mod. */
    private static void settings() throws Exception {
        Object screen = null;
        try {
            Class<?> modMenu = Class.forName("com.terraformersmc.modmenu.ModMenu", true, Thread.currentThread().getContextClassLoader());
            screen = modMenu.getMethod("createConfigScreen", Object.class).invoke(null, client.field_1755);
        } catch (ClassNotFoundException e) {
            // Mod Menu is not installed.
        }
        if (screen == null) System.out.println("no config screen");
        else client.method_1507((class_437) screen);
    }

    private static void show() {
        class_437 screen = client.field_1755;
        if (screen == null) {
            System.out.println("screen none");
            return;
        }
        class_332 context = new class_332();
        int scale = client.method_22683().method_4480() / client.method_22683().method_4486();
        int mouseX = (int) (client.field_1729.method_1603() / scale);
        int mouseY = (int) (client.field_1729.method_1604() / scale);
        screen.method_25394(context, mouseX, mouseY, 0.0F);
        System.out.println("screen " + screen.getClass().getSimpleName() + " " + screen.field_22789 + "x" + screen.field_22790);
        for (class_339 widget : screen.method_25396()) {
            StringBuilder out = new StringBuilder(widget instanceof class_357 ? "  slider" : "  button");
            out.append(" \"").append(widget.method_25369().getString()).append("\" x=").append(widget.method_46426())
                    .append(" y=").append(widget.method_46427()).append(" w=").append(widget.method_25368())
                    .append(" h=").append(widget.method_25364());
            List<class_2960> sprites = context.sprites.get(widget);
            if (sprites != null) {
                out.append(" sprite=").append(sprites.get(0));
                if (sprites.size() > 1) out.append(" handle=").append(sprites.get(1));
            }
            if (context.clipped.contains(widget)) out.append(" clipped");
            if (!widget.field_22764) out.append(" hidden");
            if (!widget.field_22763) out.append(" inactive");
            System.out.println(out);
        }
    }
}
