// Stand-in for Fabric Loader's ModDependency: one entry of a fabric.mod.json's depends, recommends, ... objects.
package net.fabricmc.loader.api.metadata;

public interface ModDependency {
    String getModId();

    Kind getKind();

    enum Kind {
        DEPENDS, RECOMMENDS, SUGGESTS, CONFLICTS, BREAKS
    }
}
