// Stand-in for silicon's client entrypoint: shows its list of mods depending on silicon once at start.
package me.elroto.silicon;

import java.util.ArrayList;
import java.util.List;

import me.elroto.silicon.util.SiliconDependentMods;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.ModContainer;

public final class SiliconClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        List<String> ids = new ArrayList<>();
        for (ModContainer mod : SiliconDependentMods.listModsDependingOn("silicon")) ids.add(mod.getMetadata().getId());
        System.out.println("silicon: mods depending on silicon: " + ids);
    }
}
