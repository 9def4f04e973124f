// Stand-in for silicon's dependent-mods list: the loaded mods whose fabric.mod.json depends on a mod.
package me.elroto.silicon.util;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModDependency;

public final class SiliconDependentMods {
    private SiliconDependentMods() {
    }

    public static List<ModContainer> listModsDependingOn(String modId) {
        List<ModContainer> result = new ArrayList<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            for (ModDependency dependency : mod.getMetadata().getDependencies()) {
                if (dependency.getKind() == ModDependency.Kind.DEPENDS && dependency.getModId().equals(modId)) {
                    result.add(mod);
                    break;
                }
            }
        }
        return result;
    }
}
