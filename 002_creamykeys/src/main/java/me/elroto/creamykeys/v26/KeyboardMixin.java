/*
 * Plays typing sounds from the client keyboard handler. Key presses and repeats go to
 * KeySoundHandler.keyEvent with the key code, and printable typed characters go to
 * KeySoundHandler.charEvent. Both hooks check the same gates in the same order: the config is
 * loaded and enabled, keyboard sounds are on, and the event comes from the game's own window.
 * Unless playInMenus is set, they also need a player and no open screen.
 */
package me.elroto.creamykeys.v26;

import me.elroto.creamykeys.client.CreamyKeysClient;
import me.elroto.creamykeys.client.KeySoundHandler;
import me.elroto.creamykeys.screen.v26.CKSettingsScreen;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public abstract class KeyboardMixin {
	/**
	 * With require = 0 the game still starts without this hook if no keyPress method with this
	 * signature exists.
	 */
	@Inject(
			method = "keyPress(JILnet/minecraft/client/input/KeyEvent;)V",
			at = @At("HEAD"),
			require = 0)
	private void creamykeys$onKey(long window, int action, KeyEvent input, CallbackInfo ci) {
		if (CreamyKeysClient.CONFIG == null || !CreamyKeysClient.CONFIG.enabled) {
			return;
		}
		if (!CreamyKeysClient.CONFIG.keyboardSounds) {
			return;
		}
		// Only press (1) and repeat (2)
		if (action != 1 && action != 2) {
			return;
		}

		Minecraft mc = Minecraft.getInstance();
		if (mc == null || window == 0 || window != mc.getWindow().handle()) {
			return;
		}
		if (!CreamyKeysClient.CONFIG.playInMenus) {
			if (mc.player == null) {
				return;
			}
			if (CKSettingsScreen.currentScreen(mc) != null) {
				return;
			}
		}
		KeySoundHandler.keyEvent(input.key(), action);
	}

	@Inject(method = "charTyped", at = @At("HEAD"))
	private void creamykeys$onChar(long window, CharacterEvent input, CallbackInfo ci) {
		// Control characters such as tab or newline make no sound.
		if (Character.isISOControl(input.codepoint())) {
			return;
		}
		if (CreamyKeysClient.CONFIG == null || !CreamyKeysClient.CONFIG.enabled
				|| !CreamyKeysClient.CONFIG.keyboardSounds) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		if (mc == null || window == 0 || window != mc.getWindow().handle()) {
			return;
		}
		if (!CreamyKeysClient.CONFIG.playInMenus) {
			if (mc.player == null || CKSettingsScreen.currentScreen(mc) != null) {
				return;
			}
		}
		KeySoundHandler.charEvent();
	}
}
