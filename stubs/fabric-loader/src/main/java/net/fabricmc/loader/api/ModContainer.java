// Stand-in for Fabric Loader's ModContainer: a loaded mod and the files of its jar or folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();

    Optional<Path> findPath(String file);
}
