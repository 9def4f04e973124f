/*
 * Intercepts mouse button presses on the game window. On a CKSettingsScreen it cancels clicks
 * outside the content area before vanilla handles them, and lets clicks on the preview through
 * without a sound. Otherwise it applies the same config and menu gates as the keyboard hooks, then
 * plays KeySoundHandler.playSecondary for left or right presses.
 */
package me.elroto.creamykeys.v26;

import me.elroto.creamykeys.client.CreamyKeysClient;
import me.elroto.creamykeys.client.KeySoundHandler;
import me.elroto.creamykeys.compat.MinecraftVersion;
import me.elroto.creamykeys.screen.v26.CKSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseMixin {
	@Inject(
			method = "onButton(JLnet/minecraft/client/input/MouseButtonInfo;I)V",
			at = @At("HEAD"),
			require = 0,
			cancellable = true)
	private void creamykeys$onMouseButton(long window, MouseButtonInfo input, int action, CallbackInfo ci) {
		// Only press (1)
		if (action != 1) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		if (mc == null || window == 0 || window != mc.getWindow().handle()) {
			return;
		}
		// This screen check runs before the config gates, so clicks outside the content area are
		// blocked even while sounds are disabled.
		if (CKSettingsScreen.currentScreen(mc) instanceof CKSettingsScreen screen) {
			double x = mc.mouseHandler.getScaledXPos(mc.getWindow());
			double y = mc.mouseHandler.getScaledYPos(mc.getWindow());
			// Cancelling at HEAD drops the click entirely, so no widget receives it. The content
			// test depends only on the y position.
			if (!screen.isInsideContent(y)) {
				ci.cancel();
				return;
			}
			if (screen.isPreviewClick(x, y)) {
				return;
			}
		}
		if (CreamyKeysClient.CONFIG == null || !CreamyKeysClient.CONFIG.enabled) {
			return;
		}
		if (!CreamyKeysClient.CONFIG.mouseSounds) {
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
		int button = input.button();
		boolean sdl = MinecraftVersion.usesSdlInput();
		// Button numbers differ by input backend. With SDL, left is 1 and right is 3; otherwise
		// left is 0 and right is 1. Middle and other buttons stay silent.
		int left = sdl ? 1 : 0;
		int right = sdl ? 3 : 1;
		if (button == left || button == right) {
			KeySoundHandler.playSecondary();
		}
	}
}
