package me.elroto.creamykeys.v121;

import me.elroto.creamykeys.client.KeySoundHandler;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Finishes the pending input batch at the start of each client tick.
 */
@Mixin(class_310.class)
public abstract class ClientTickMixin {

   /**
    * Placed at HEAD, so the batch closes before anything else in method_1574 runs, once per call.
    */
   @Inject(method = "method_1574", at = @At("HEAD"))
   private void creamykeys$finishInputBatch(CallbackInfo ci) {
      KeySoundHandler.finishInputBatch();
   }
}
