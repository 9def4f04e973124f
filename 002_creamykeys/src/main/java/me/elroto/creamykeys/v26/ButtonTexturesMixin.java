/*
 * While CKSettingsScreen.currentScreen reports a CKSettingsScreen, swaps the vanilla button
 * sprites that WidgetSprites.get returns for identifiers with the same path in the creamykeys
 * namespace. Buttons on that screen draw with the mod's textures, and every other screen keeps the
 * vanilla ones.
 */
package me.elroto.creamykeys.v26;

import me.elroto.creamykeys.screen.v26.CKSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WidgetSprites.class)
public abstract class ButtonTexturesMixin {
	@Unique
	private static final Identifier CREAMYKEYS_BUTTON = Identifier.fromNamespaceAndPath("creamykeys", "widget/button");
	@Unique
	private static final Identifier CREAMYKEYS_BUTTON_DISABLED =
			Identifier.fromNamespaceAndPath("creamykeys", "widget/button_disabled");
	@Unique
	private static final Identifier CREAMYKEYS_BUTTON_HIGHLIGHTED =
			Identifier.fromNamespaceAndPath("creamykeys", "widget/button_highlighted");

	/**
	 * The hook runs at RETURN, so vanilla has already chosen the normal, disabled or highlighted
	 * sprite and only the namespace changes. For example, minecraft:widget/button_disabled becomes
	 * creamykeys:widget/button_disabled.
	 */
	@Inject(method = "get", at = @At("RETURN"), cancellable = true)
	private void creamykeys$settingsTexture(CallbackInfoReturnable<Identifier> ci) {
		if (!(CKSettingsScreen.currentScreen(Minecraft.getInstance()) instanceof CKSettingsScreen)) {
			return;
		}
		Identifier texture = ci.getReturnValue();
		// Sprites from any other namespace pass through as returned.
		if (!texture.getNamespace().equals("minecraft")) {
			return;
		}
		switch (texture.getPath()) {
			case "widget/button" -> ci.setReturnValue(CREAMYKEYS_BUTTON);
			case "widget/button_disabled" -> ci.setReturnValue(CREAMYKEYS_BUTTON_DISABLED);
			case "widget/button_highlighted" -> ci.setReturnValue(CREAMYKEYS_BUTTON_HIGHLIGHTED);
			default -> {
			}
		}
	}
}
