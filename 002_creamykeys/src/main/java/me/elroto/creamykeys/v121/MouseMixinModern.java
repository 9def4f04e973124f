/*
 * Handles mouse presses on class_312 for the record-based input shape. While a CKSettingsScreen is
 * open, it first rescales the cursor position and may cancel the click or leave it to that screen.
 * It then applies the config gates and plays KeySoundHandler.playSecondary for left and right
 * presses.
 */
package me.elroto.creamykeys.v121;

import me.elroto.creamykeys.client.CreamyKeysClient;
import me.elroto.creamykeys.client.KeySoundHandler;
import me.elroto.creamykeys.screen.v121.CKSettingsScreen;

import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mouse-click hook for the record-based input shape; plays the secondary sound on left and
 * right presses.
 */
@Mixin(class_312.class)
public abstract class MouseMixinModern {

    /**
     * cancellable = true is needed because ci.cancel() stops the original handler from running for
     * clicks outside the content area.
     */
    @SuppressWarnings("resource")
    @Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
    private void creamykeys$onMouseButton(long window, class_11910 input, int action, CallbackInfo ci) {
        // Releases are ignored, so each click triggers this logic once.
        if (action != GLFW.GLFW_PRESS) return;
        class_310 mc = class_310.method_1551();
        if (mc == null || window == 0L || window != mc.method_22683().method_4490()) return;
        // On our settings screen, swallow clicks outside the content area and leave preview clicks to the screen
        if (mc.field_1755 instanceof CKSettingsScreen ck) {
            // The cursor is scaled by method_4486/method_4480, and y by method_4502/method_4507;
            // for example, 800 × 400 / 800 gives 400.
            double x = mc.field_1729.method_1603() * mc.method_22683().method_4486() / mc.method_22683().method_4480();
            double y = mc.field_1729.method_1604() * mc.method_22683().method_4502() / mc.method_22683().method_4507();
            // A cancelled click reaches nothing behind it and also makes no sound, because the
            // method returns before playSecondary.
            if (!ck.isInsideContent(y)) { ci.cancel(); return; }
            // Preview clicks return before the config checks, so this hook plays nothing for them,
            // but the original handler still runs.
            if (ck.isPreviewClick(x, y)) return;
        }
        if (CreamyKeysClient.CONFIG == null) return;
        if (!CreamyKeysClient.CONFIG.enabled) return;
        if (!CreamyKeysClient.CONFIG.mouseSounds) return;
        if (!CreamyKeysClient.CONFIG.playInMenus && (mc.field_1724 == null || mc.field_1755 != null)) return;

        int button = input.comp_4801();
        // Middle and extra buttons fall out here and stay silent.
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT && button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return;

        KeySoundHandler.playSecondary();
    }
}
