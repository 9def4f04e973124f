// Stand-in for Minecraft 1.21.10's Screen (intermediary class_437): its widgets, init, input routing and rendering.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected final class_2561 field_22785;
    private final List<class_339> children = new ArrayList<>();
    private class_339 pressed;

    protected class_437(class_2561 title) {
        field_22785 = title;
    }

    /** Called by setScreen with the GUI size: clears the widgets and builds them again. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        method_41843();
    }

    protected void method_25426() {
    }

    public List<class_339> method_25396() {
        return children;
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_41843() {
        children.clear();
        method_25426();
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25432() {
    }

    /** The topmost widget under the cursor that takes the click gets it, and later its release. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (int i = children.size() - 1; i >= 0; i--) {
            class_339 widget = children.get(i);
            if (widget.method_25402(click, doubled)) {
                pressed = widget;
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(class_11909 click) {
        class_339 widget = pressed;
        pressed = null;
        return widget != null && widget.method_25406(click);
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() != 256) return false;
        method_25419();
        return true;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : new ArrayList<>(children)) widget.method_25394(context, mouseX, mouseY, delta);
    }
}
