// Stand-in for Minecraft 1.21.10's ClickableWidget (intermediary class_339).
package net.minecraft;

public abstract class class_339 {
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    private int x;
    private int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean hovered;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public boolean method_49606() {
        return hovered;
    }

    boolean isMouseOver(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        hovered = isMouseOver(mouseX, mouseY);
        context.widget = this;
        method_48579(context, mouseX, mouseY, delta);
        context.widget = null;
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** Only the left button presses a widget. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22763 || click.comp_4800().comp_4801() != 0 || !isMouseOver(click.comp_4798(), click.comp_4799())) return false;
        method_25354(class_310.method_1551().method_1483());
        method_25348(click, doubled);
        return true;
    }

    public void method_25348(class_11909 click, boolean doubled) {
    }

    /**
     * Returns true for a left release without making the onRelease call that the game's widget
     * makes.
     */
    public boolean method_25406(class_11909 click) {
        return click.comp_4800().comp_4801() == 0;
    }

    public void method_25354(class_1144 soundManager) {
        soundManager.method_4873("ui.button.click");
    }
}
