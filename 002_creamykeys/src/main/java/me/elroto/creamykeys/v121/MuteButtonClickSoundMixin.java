package me.elroto.creamykeys.v121;

import me.elroto.creamykeys.client.KeySoundHandler;

import net.minecraft.class_1144;
import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Silences the vanilla button click sound for the mod's own test buttons; every other
 * button still clicks normally.
 */
@Mixin(class_339.class)
public abstract class MuteButtonClickSoundMixin {

   /**
    * Cancelling at HEAD stops method_25354 before it plays anything, but only for widgets that
    * isTestButton accepts.
    */
   @Inject(method = "method_25354", at = @At("HEAD"), cancellable = true)
   private void creamykeys$muteTestButtons(class_1144 sounds, CallbackInfo ci) {
      if (KeySoundHandler.isTestButton(this)) {
         ci.cancel();
      }
   }
}
