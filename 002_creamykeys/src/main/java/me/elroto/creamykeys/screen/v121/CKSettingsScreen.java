/*
 * Builds the settings screen from CKSettingsControls. place reports each control with its
 * unscrolled position, widget() turns it into a volume slider, a labelled button or the animated
 * preview button, and positions keeps each widget's base y. The layout and scroll fields are
 * shared state: the wheel handler changes scroll, updatePositions shifts every widget by it, and
 * the click checks, the clipped drawing and the scrollbar all read both. Button presses go to
 * CKSettingsControls.press, and the returned label either renames the pressed button or, when
 * null, leads to method_41843.
 */
package me.elroto.creamykeys.screen.v121;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import me.elroto.creamykeys.client.CKAudioEngine;
import me.elroto.creamykeys.client.CKPressAnimation;
import me.elroto.creamykeys.client.KeySoundHandler;
import me.elroto.creamykeys.screen.CKSettingsControls;
import me.elroto.creamykeys.screen.CKSettingsControls.Control;
import me.elroto.creamykeys.screen.CKSettingsLayout;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * The settings screen on 1.21.x. Controls, layout and actions come from CKSettingsControls.
 */
public class CKSettingsScreen extends class_437 {
    private final class_437 parent;
    private final CKPressAnimation animation = new CKPressAnimation();
    /** Unscrolled y of each widget, so scrolling can offset them. */
    private final Map<class_339, Integer> positions = new HashMap<>();
    private CKSettingsLayout layout;
    private int scroll;

    public CKSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("CreamyKeys"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Cleared before place adds widgets again, so entries for widgets from an earlier build
        // are not moved by later scrolling.
        positions.clear();
        // The callback gets every control place lays out, with its unscrolled x, y and size; the
        // layout it returns holds the content band, scroll limit and scrollbar geometry read
        // below.
        layout = CKSettingsControls.place(field_22789, field_22790, (control, x, y, w, h) -> {
            class_339 widget = method_37063(widget(control, x, y, w, h));
            // After this call KeySoundHandler.isTestButton reports true for this widget.
            if (CKSettingsControls.isTest(control)) KeySoundHandler.markTestButton(widget);
            positions.put(widget, y);
        });
        // Rebuilding keeps the current scroll but clamps it to the new limit.
        scroll = Math.min(scroll, layout.maxScroll);
        // Widgets were just created at their unscrolled y, so a kept scroll of 20 would leave them
        // 20 pixels too low until the next wheel event without this call.
        updatePositions();
    }

    private class_339 widget(Control control, int x, int y, int w, int h) {
        // Both volume controls become sliders that start at the value CKSettingsControls.volume
        // returns.
        if (control == Control.KEYBOARD_VOLUME || control == Control.MOUSE_VOLUME) {
            return new class_357(x, y, w, h, class_2561.method_43470(CKSettingsControls.label(control)), CKSettingsControls.volume(control)) {
                @Override
                protected void method_25346() {
                    // The text is rebuilt from CKSettingsControls.label, so it shows whatever that
                    // method produces for the current volume.
                    method_25355(class_2561.method_43470(CKSettingsControls.label(control)));
                }

                @Override
                protected void method_25344() {
                    CKSettingsControls.setVolume(control, field_22753);
                }
            };
        }
        // Every button shares this handler; press tells controls apart by the captured control.
        class_4185.class_4241 onPress = button -> press(control, button);
        if (control != Control.PREVIEW) {
            return class_4185.method_46430(class_2561.method_43470(CKSettingsControls.label(control)), onPress).method_46434(x, y, w, h).method_46431();
        }
        // The preview starts with an empty message because its draw method below paints only a
        // sprite.
        return new class_4185(x, y, w, h, class_2561.method_43473(), onPress, Supplier::get) {
            @Override
            protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                // The frame index comes from CKPressAnimation given the engine's playback count
                // and the nanosecond clock; frame 3, for example, draws the sprite
                // creamykeys:press/frame_3 over the button's bounds.
                int frame = animation.frame(CKAudioEngine.getPlaybackCount(), System.nanoTime());
                context.method_52706(class_2960.method_60655("creamykeys", "press/frame_" + frame), method_46426(), method_46427(), method_25368(), method_25364());
            }
        };
    }

    private void press(Control control, class_4185 button) {
        // DONE never reaches CKSettingsControls.press.
        if (control == Control.DONE) {
            method_25419();
            return;
        }
        String label = CKSettingsControls.press(control, class_310.method_1551().method_74187(), field_22787.field_1774::method_1455);
        // A null label means the single button cannot just be renamed.
        if (label == null) method_41843();
        else button.method_25355(class_2561.method_43470(label));
    }

    private void updatePositions() {
        for (Map.Entry<class_339, Integer> entry : positions.entrySet()) {
            // Each widget sits at its stored y minus scroll: a base y of 120 with scroll 30 puts
            // it at 90.
            entry.getKey().method_46419(entry.getValue() - scroll);
        }
    }

    public boolean isInsideContent(double y) {
        // Needs layout, which is only set once method_25426 has run.
        return CKSettingsControls.isInsideContent(layout, y);
    }

    public boolean isPreviewClick(double x, double y) {
        // Scroll is passed along because the preview moves with the content.
        return CKSettingsControls.isPreviewClick(layout, scroll, x, y);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // The new scroll comes from CKSettingsControls.scroll, which takes the layout's limits and
        // the vertical wheel amount; returning true reports the event as handled.
        scroll = CKSettingsControls.scroll(layout, scroll, vertical);
        updatePositions();
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Widgets are drawn only inside the content band, the same band that takes clicks.
        context.method_44379(0, layout.contentTop, field_22789, layout.contentBottom);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_44380();
        // The bar is drawn only when there is something to scroll, and after the scissor is
        // released so it is not clipped.
        if (layout.maxScroll > 0) {
            int x = field_22789 - 16;
            int y = layout.scrollbarY(scroll);
            // A 6-pixel opaque grey bar starting 16 pixels from the right edge: on a 350-wide
            // screen it spans x 334 to 340.
            context.method_25294(x, y, x + 6, y + layout.scrollbarHeight, 0xFFA0A0A0);
        }
    }

    @Override
    public void method_25419() {
        // Closing returns to the screen given at construction.
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25432() {
        // CKSettingsControls is told that the screen was taken down.
        CKSettingsControls.closed();
    }
}
