/*
 * Gives the same sound gating as KeyboardMixinLegacy for the handler shape that passes class_11908
 * and class_11905 records. The key code comes from comp_4795, and the char codepoint comes from
 * comp_4793. Both injections use require = 0, so whichever descriptor is absent from the running
 * game is skipped, and only one of these two classes ends up forwarding events.
 */
package me.elroto.creamykeys.v121;

import me.elroto.creamykeys.client.CreamyKeysClient;
import me.elroto.creamykeys.client.KeySoundHandler;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_309;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keyboard hooks for the handler shape where the key event arrives as a {@code class_11908}
 * record and the char event as a {@code class_11905} record.
 *
 * Mixed alongside {@link KeyboardMixinLegacy}.
 */
@Mixin(class_309.class)
public abstract class KeyboardMixinModern {

    /**
     * In this descriptor the int action comes before the record, which is the order the handler
     * parameters must follow.
     */
    @Inject(method = "method_1466(JILnet/minecraft/class_11908;)V", at = @At("HEAD"), require = 0, remap = false)
    private void creamykeys$onKey(long window, int action, class_11908 input, CallbackInfo ci) {
        if (CreamyKeysClient.CONFIG == null || !CreamyKeysClient.CONFIG.enabled) return;
        if (!CreamyKeysClient.CONFIG.keyboardSounds) return;
        // RELEASE and any other action are dropped, leaving one sound per press and per repeat.
        if (action != GLFW.GLFW_PRESS && action != GLFW.GLFW_REPEAT) return;
        class_310 mc = class_310.method_1551();
        // Events whose window is 0 or differs from the method_4490 handle make no sound.
        if (mc == null || window == 0L || window != mc.method_22683().method_4490()) return;
        if (!CreamyKeysClient.CONFIG.playInMenus && (mc.field_1724 == null || mc.field_1755 != null)) return;
        // The record's comp_4795 value is what keyEvent receives as its first argument, together
        // with the already-filtered action.
        KeySoundHandler.keyEvent(input.comp_4795(), action);
    }

    @Inject(method = "method_1457(JLnet/minecraft/class_11905;)V", at = @At("HEAD"), require = 0, remap = false)
    private void creamykeys$onChar(long window, class_11905 input, CallbackInfo ci) {
        // Control codepoints such as newline (10) return here before any config read, and this
        // hook never checks an action value.
        if (Character.isISOControl(input.comp_4793())) return;
        if (CreamyKeysClient.CONFIG == null || !CreamyKeysClient.CONFIG.enabled) return;
        if (!CreamyKeysClient.CONFIG.keyboardSounds) return;
        class_310 mc = class_310.method_1551();
        if (mc == null || window == 0L || window != mc.method_22683().method_4490()) return;
        // Either a null field_1724 or an open field_1755 blocks the sound when playInMenus is off.
        if (!CreamyKeysClient.CONFIG.playInMenus && (mc.field_1724 == null || mc.field_1755 != null))
            return;
        KeySoundHandler.charEvent();
    }
}
