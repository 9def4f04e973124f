/*
 * Hooks the return of silicon's dependent-mod lookup. When the lookup is for silicon itself and
 * Mod Menu is loaded, this mod's container is appended to the result unless an entry with the same
 * id is already there. The appended result is a copy, and the original list is left unmodified.
 */
package me.elroto.creamykeys.mixin;

import java.util.ArrayList;
import java.util.List;

import me.elroto.creamykeys.CreamyKeys;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds CreamyKeys to silicon's list of mods depending on silicon when
 * Mod Menu is loaded and the list doesn't contain it already.
 */
@Pseudo
@Mixin(targets = "me/elroto/silicon/util/SiliconDependentMods", remap = false)
public abstract class SiliconDependentModsMixin {
    @Inject(
            method = "listModsDependingOn(Ljava/lang/String;)Ljava/util/List;",
            at = @At("RETURN"),
            cancellable = true
    )
    private static void creamykeys$includeSettings(String forModId, CallbackInfoReturnable<List<ModContainer>> cir) {
        FabricLoader loader = FabricLoader.getInstance();
        // Any other queried id, or a game without Mod Menu, leaves the result untouched.
        if (!"silicon".equals(forModId) || !loader.isModLoaded("modmenu")) return;

        List<ModContainer> dependents = cir.getReturnValue();
        String modId = CreamyKeys.loadedModId();
        for (ModContainer mod : dependents) {
            // An existing entry with the loaded id ends the hook, so the mod is never listed
            // twice.
            if (modId.equals(mod.getMetadata().getId())) return;
        }

        List<ModContainer> withSettings = new ArrayList<>(dependents);
        withSettings.add(loader.getModContainer(modId).get());
        cir.setReturnValue(withSettings);
    }
}
