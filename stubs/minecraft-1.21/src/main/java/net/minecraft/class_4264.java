// Stand-in for Minecraft 1.21.10's PressableWidget (intermediary class_4264).
package net.minecraft;

public abstract class class_4264 extends class_339 {
    private static final class_8666 TEXTURES = new class_8666(class_2960.method_60655("minecraft", "widget/button"),
            class_2960.method_60655("minecraft", "widget/button_disabled"),
            class_2960.method_60655("minecraft", "widget/button_highlighted"),
            class_2960.method_60655("minecraft", "widget/button_disabled"));

    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        method_25306();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws only the sprite, while the game's version also draws the message and treats focus
        // as highlighted too.
        context.method_52706(TEXTURES.method_52729(field_22763, method_49606()), method_46426(), method_46427(), method_25368(), method_25364());
    }
}
