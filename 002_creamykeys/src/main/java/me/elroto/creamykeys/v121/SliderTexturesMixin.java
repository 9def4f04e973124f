/*
 * Replaces the four "minecraft" slider sprite ids with "creamykeys" ids on the same paths, while a
 * CKSettingsScreen is open. A single RETURN injector covers both method_52716 and method_52717, so
 * one switch handles the track and handle sprites in their plain and highlighted forms, whichever
 * method returns them. Any other namespace, path or screen leaves the result as it was.
 */
package me.elroto.creamykeys.v121;

import me.elroto.creamykeys.screen.v121.CKSettingsScreen;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_357;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_357.class)
public abstract class SliderTexturesMixin {
   /**
    * All four constants mirror a vanilla path and change only the namespace to "creamykeys".
    */
   @Unique
   private static final class_2960 CREAMYKEYS_SLIDER = class_2960.method_60655("creamykeys", "widget/slider");
   @Unique
   private static final class_2960 CREAMYKEYS_SLIDER_HIGHLIGHTED = class_2960.method_60655("creamykeys", "widget/slider_highlighted");
   @Unique
   private static final class_2960 CREAMYKEYS_SLIDER_HANDLE = class_2960.method_60655("creamykeys", "widget/slider_handle");
   @Unique
   private static final class_2960 CREAMYKEYS_SLIDER_HANDLE_HIGHLIGHTED = class_2960.method_60655("creamykeys", "widget/slider_handle_highlighted");

   /**
    * Listing both method names here attaches this single handler to each of them, which requires
    * both to return class_2960.
    */
   @Inject(method = {"method_52716", "method_52717"}, at = @At("RETURN"), cancellable = true)
   private void creamykeys$settingsTexture(CallbackInfoReturnable<class_2960> ci) {
      // The screen check reads method_1551().field_1755 on every call, so the swap follows
      // whichever screen is open at that moment.
      if (!(class_310.method_1551().field_1755 instanceof CKSettingsScreen)) return;
      class_2960 texture = ci.getReturnValue();
      // This namespace check keeps other namespaces' ids with matching paths from being rewritten.
      if (!texture.method_12836().equals("minecraft")) return;
      switch (texture.method_12832()) {
         case "widget/slider" -> ci.setReturnValue(CREAMYKEYS_SLIDER);
         case "widget/slider_highlighted" -> ci.setReturnValue(CREAMYKEYS_SLIDER_HIGHLIGHTED);
         case "widget/slider_handle" -> ci.setReturnValue(CREAMYKEYS_SLIDER_HANDLE);
         case "widget/slider_handle_highlighted" -> ci.setReturnValue(CREAMYKEYS_SLIDER_HANDLE_HIGHLIGHTED);
         // Paths not listed above are returned untouched.
         default -> {}
      }
   }
}
