/*
 * Forwards key and char callbacks on class_309 to KeySoundHandler. Both hooks pass the same gates
 * in this order: CONFIG is present and enabled, keyboardSounds is on, and the event's window
 * equals class_310.method_1551().method_22683().method_4490(). When playInMenus is off, they also
 * require field_1724 to be set and field_1755 to be null. Key presses and repeats go to keyEvent,
 * and printable characters go to charEvent.
 */
package me.elroto.creamykeys.v121;

import me.elroto.creamykeys.client.CreamyKeysClient;
import me.elroto.creamykeys.client.KeySoundHandler;

import net.minecraft.class_309;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keyboard hooks for the older handler shape: key events as
 * {@code (long window, int key, int scancode, int action, int modifiers)} and char events as
 * {@code (long window, int codepoint, int modifiers)}. {@link KeyboardMixinModern} covers the
 * record-based shape.
 */
@Mixin(class_309.class)
public abstract class KeyboardMixinLegacy {

    /**
     * With require = 0, this descriptor is skipped rather than failing when it is absent, and
     * remap = false keeps the literal name and descriptor.
     */
    @Inject(method = "method_1466(JIIII)V", at = @At("HEAD"), require = 0, remap = false)
    private void creamykeys$onKey(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        // CONFIG is null-checked before any of its fields are read.
        if (CreamyKeysClient.CONFIG == null || !CreamyKeysClient.CONFIG.enabled) return;
        if (!CreamyKeysClient.CONFIG.keyboardSounds) return;
        // Only PRESS and REPEAT pass, so a held key sounds on each repeat and never on release.
        if (action != GLFW.GLFW_PRESS && action != GLFW.GLFW_REPEAT) return;
        class_310 mc = class_310.method_1551();
        // Window 0 or any other handle is ignored, so input from other windows stays silent.
        if (mc == null || window == 0L || window != mc.method_22683().method_4490()) return;
        // With playInMenus off, a null field_1724 or a non-null field_1755 suppresses the sound.
        if (!CreamyKeysClient.CONFIG.playInMenus && (mc.field_1724 == null || mc.field_1755 != null)) return;

        KeySoundHandler.keyEvent(key, action);
    }


    @Inject(method = "method_1457(JII)V", at = @At("HEAD"), require = 0, remap = false)
    private void creamykeys$onChar(long window, int codepoint, int modifiers, CallbackInfo ci) {
        // The codepoint test needs no config and runs first: 'a' (97) passes, while tab (9) or DEL
        // (127) returns here.
        if (Character.isISOControl(codepoint)) return;
        if (CreamyKeysClient.CONFIG == null || !CreamyKeysClient.CONFIG.enabled) return;
        if (!CreamyKeysClient.CONFIG.keyboardSounds) return;
        class_310 mc = class_310.method_1551();
        if (mc == null || window == 0L || window != mc.method_22683().method_4490()) return;
        if (!CreamyKeysClient.CONFIG.playInMenus && (mc.field_1724 == null || mc.field_1755 != null)) return;

        KeySoundHandler.charEvent();
    }
}
