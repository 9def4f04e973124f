/*
 * Silences the vanilla click sound for any widget that KeySoundHandler.isTestButton accepts, by
 * cancelling AbstractWidget.playDownSound at its start. Other widgets play it as usual.
 */
package me.elroto.creamykeys.v26;

import me.elroto.creamykeys.client.KeySoundHandler;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractWidget.class)
public abstract class MuteButtonClickSoundMixin {
	@Inject(method = "playDownSound", at = @At("HEAD"), cancellable = true)
	private void creamykeys$muteTestButtons(SoundManager manager, CallbackInfo ci) {
		if (KeySoundHandler.isTestButton(this)) {
			ci.cancel();
		}
	}
}
