// Stand-in for Minecraft 1.21.10's SliderWidget (intermediary class_357).
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        field_22753 = value;
    }

    private class_2960 method_52716() {
        return class_2960.method_60655("minecraft", method_49606() ? "widget/slider_highlighted" : "widget/slider");
    }

    private class_2960 method_52717() {
        return class_2960.method_60655("minecraft", method_49606() ? "widget/slider_handle_highlighted" : "widget/slider_handle");
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_52706(method_52716(), method_46426(), method_46427(), method_25368(), method_25364());
        int handleX = method_46426() + (int) (field_22753 * (method_25368() - 8));
        context.method_52706(method_52717(), handleX, method_46427(), 8, method_25364());
    }

    /** Sets the value from the click's x; applyValue only when it changed, then updateMessage. */
    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        double old = field_22753;
        // There is no dragging or arrow-key stepping here, while the game's slider also changes
        // its value in onDrag and keyPressed.
        field_22753 = Math.max(0.0, Math.min(1.0, (click.comp_4798() - (method_46426() + 4)) / (method_25368() - 8)));
        if (old != field_22753) method_25344();
        method_25346();
    }

    protected abstract void method_25346();

    protected abstract void method_25344();
}
