// Stand-in for Minecraft 1.21.10's MinecraftClient (intermediary class_310).
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    public final class_312 field_1729 = new class_312(this);
    public final class_309 field_1774 = new class_309(this);
    public final class_315 field_1690 = new class_315();
    private final class_1041 window;
    private final class_1144 soundManager = new class_1144();

    /** The real one takes the run arguments; here only the framebuffer size. */
    public class_310(int width, int height) {
        window = new class_1041(width, height);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    /** One client tick; nothing of the game itself needs ticking here. */
    public void method_1574() {
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public boolean method_74187() {
        return field_1774.isDown(340) || field_1774.isDown(344);
    }
}
