/*
 * Swaps the three "minecraft" button sprite ids returned by class_8666.method_52729 for
 * "creamykeys" ids with the same paths, but only while class_310.method_1551().field_1755 is a
 * CKSettingsScreen, so every other screen keeps the usual textures.
 */
package me.elroto.creamykeys.v121;

import me.elroto.creamykeys.screen.v121.CKSettingsScreen;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8666;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_8666.class)
public abstract class ButtonTexturesMixin {
   /**
    * Each replacement keeps the vanilla path and changes only the namespace argument to
    * "creamykeys".
    */
   @Unique
   private static final class_2960 CREAMYKEYS_BUTTON = class_2960.method_60655("creamykeys", "widget/button");
   @Unique
   private static final class_2960 CREAMYKEYS_BUTTON_DISABLED = class_2960.method_60655("creamykeys", "widget/button_disabled");
   @Unique
   private static final class_2960 CREAMYKEYS_BUTTON_HIGHLIGHTED = class_2960.method_60655("creamykeys", "widget/button_highlighted");

   /**
    * Injecting at RETURN lets the original id be read first, and cancellable is what allows
    * setReturnValue to replace it.
    */
   @Inject(method = "method_52729", at = @At("RETURN"), cancellable = true)
   private void creamykeys$settingsTexture(CallbackInfoReturnable<class_2960> ci) {
      if (!(class_310.method_1551().field_1755 instanceof CKSettingsScreen)) return;
      class_2960 texture = ci.getReturnValue();
      // Ids from any other namespace pass through, even when their path matches one of the cases.
      if (!texture.method_12836().equals("minecraft")) return;
      switch (texture.method_12832()) {
         case "widget/button" -> ci.setReturnValue(CREAMYKEYS_BUTTON);
         case "widget/button_disabled" -> ci.setReturnValue(CREAMYKEYS_BUTTON_DISABLED);
         case "widget/button_highlighted" -> ci.setReturnValue(CREAMYKEYS_BUTTON_HIGHLIGHTED);
         // Any other path, for example a sprite this switch does not list, is returned unchanged.
         default -> {}
      }
   }
}
