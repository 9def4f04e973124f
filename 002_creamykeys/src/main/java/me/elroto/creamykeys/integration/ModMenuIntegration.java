/*
 * Hands Mod Menu a factory for the settings screen class matching the running game, picked each
 * time Mod Menu asks.
 */
package me.elroto.creamykeys.integration;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.elroto.creamykeys.compat.MinecraftVersion;

import net.minecraft.class_437;
import net.minecraft.client.gui.screens.Screen;

/**
 * Mod Menu's config button opens the settings screen of the running game.
 */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        if (MinecraftVersion.is26()) {
            return (ConfigScreenFactory<Screen>) me.elroto.creamykeys.screen.v26.CKSettingsScreen::new;
        }
        // Any version before 26.x gets the v121 screen, typed by class_437.
        return (ConfigScreenFactory<class_437>) me.elroto.creamykeys.screen.v121.CKSettingsScreen::new;
    }
}
