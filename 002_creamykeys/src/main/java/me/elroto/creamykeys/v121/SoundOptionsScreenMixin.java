/*
 * Appends a CKVolumeSlider to the option list built by class_443.method_60325, and saves
 * CreamyKeysClient.CONFIG whenever method_25432 runs, before the superclass logic.
 */
package me.elroto.creamykeys.v121;

import java.util.Collections;

import me.elroto.creamykeys.client.CreamyKeysClient;
import me.elroto.creamykeys.screen.v121.CKVolumeSlider;

import net.minecraft.class_2561;
import net.minecraft.class_315;
import net.minecraft.class_437;
import net.minecraft.class_443;
import net.minecraft.class_4667;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_443.class)
public abstract class SoundOptionsScreenMixin extends class_4667 {
   /**
    * This constructor exists only to match class_4667's constructor so the class can extend it.
    */
   protected SoundOptionsScreenMixin(class_437 screen, class_315 options, class_2561 title) {
      super(screen, options, title);
   }

   @Inject(method = "method_60325", at = @At("TAIL"))
   private void creamykeys$addVolume(CallbackInfo ci) {
      // Injecting at TAIL places the slider after all the original entries, and singletonList
      // wraps it in the collection that method_58227 takes.
      field_51824.method_58227(Collections.singletonList(new CKVolumeSlider()));
   }

   @Override
   public void method_25432() {
      // The save runs before super.method_25432, so it happens ahead of the superclass's own
      // handling.
      CreamyKeysClient.CONFIG.save();
      super.method_25432();
   }
}
