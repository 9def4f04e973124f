// Stand-in for Minecraft 1.21.10's Mouse handler (intermediary class_312): GLFW cursor, button and scroll events.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    private double x;
    private double y;

    class_312(class_310 client) {
        this.client = client;
    }

    /** GLFW's cursor callback (private in the real game): framebuffer coordinates. */
    public void onCursorPos(long window, double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    public void method_1601(long window, class_11910 input, int action) {
        class_437 screen = client.field_1755;
        // With no screen open, the game passes the button on to key bindings, but this stub drops
        // it.
        if (window != client.method_22683().method_4490() || screen == null) return;
        class_11909 click = new class_11909(guiX(), guiY(), input);
        // Here doubled is always false, while the game sets it for a quick second click.
        if (action == 1) screen.method_25402(click, false);
        else if (action == 0) screen.method_25406(click);
    }

    public void method_1598(long window, double horizontal, double vertical) {
        class_437 screen = client.field_1755;
        if (window != client.method_22683().method_4490() || screen == null) return;
        screen.method_25401(guiX(), guiY(), horizontal, vertical);
    }

    private double guiX() {
        return x * client.method_22683().method_4486() / client.method_22683().method_4480();
    }

    private double guiY() {
        return y * client.method_22683().method_4502() / client.method_22683().method_4507();
    }
}
