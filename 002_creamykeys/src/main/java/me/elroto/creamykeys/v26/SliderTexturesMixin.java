/*
 * Retextures sliders on the settings screen. While CKSettingsScreen.currentScreen reports a
 * CKSettingsScreen, the track and handle sprites that AbstractSliderButton returns are replaced
 * with creamykeys identifiers of the same path. Other screens keep the vanilla sprites.
 */
package me.elroto.creamykeys.v26;

import me.elroto.creamykeys.screen.v26.CKSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractSliderButton.class)
public abstract class SliderTexturesMixin {
	@Unique
	private static final Identifier CREAMYKEYS_SLIDER =
			Identifier.fromNamespaceAndPath("creamykeys", "widget/slider");
	@Unique
	private static final Identifier CREAMYKEYS_SLIDER_HIGHLIGHTED =
			Identifier.fromNamespaceAndPath("creamykeys", "widget/slider_highlighted");
	@Unique
	private static final Identifier CREAMYKEYS_SLIDER_HANDLE =
			Identifier.fromNamespaceAndPath("creamykeys", "widget/slider_handle");
	@Unique
	private static final Identifier CREAMYKEYS_SLIDER_HANDLE_HIGHLIGHTED =
			Identifier.fromNamespaceAndPath("creamykeys", "widget/slider_handle_highlighted");

	/**
	 * One handler serves both getters because the track and handle paths are distinct, so a single
	 * switch maps each. For example, minecraft:widget/slider_handle_highlighted from
	 * getHandleSprite becomes creamykeys:widget/slider_handle_highlighted.
	 */
	@Inject(method = {"getSprite", "getHandleSprite"}, at = @At("RETURN"), cancellable = true)
	private void creamykeys$settingsTexture(CallbackInfoReturnable<Identifier> ci) {
		if (!(CKSettingsScreen.currentScreen(Minecraft.getInstance()) instanceof CKSettingsScreen)) {
			return;
		}
		Identifier texture = ci.getReturnValue();
		// Only vanilla sprites are mapped, so a sprite from another namespace is left as returned.
		if (!texture.getNamespace().equals("minecraft")) {
			return;
		}
		switch (texture.getPath()) {
			case "widget/slider" -> ci.setReturnValue(CREAMYKEYS_SLIDER);
			case "widget/slider_highlighted" -> ci.setReturnValue(CREAMYKEYS_SLIDER_HIGHLIGHTED);
			case "widget/slider_handle" -> ci.setReturnValue(CREAMYKEYS_SLIDER_HANDLE);
			case "widget/slider_handle_highlighted" -> ci.setReturnValue(CREAMYKEYS_SLIDER_HANDLE_HIGHLIGHTED);
			// Any other minecraft path is returned unchanged.
			default -> {
			}
		}
	}
}
