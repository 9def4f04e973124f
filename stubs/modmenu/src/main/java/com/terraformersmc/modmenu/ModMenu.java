// Stand-in for Mod Menu's config button: opens the config screen a mod gives through its "modmenu" entrypoint.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;

public final class ModMenu {
    private ModMenu() {
    }

    /** The screen of the first "modmenu" entrypoint that gives one over parent, else null; the games call it. */
    @SuppressWarnings("unchecked")
    public static Object createConfigScreen(Object parent) {
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            Object screen = ((ConfigScreenFactory<Object>) api.getModConfigScreenFactory()).create(parent);
            if (screen != null) return screen;
        }
        return null;
    }
}
