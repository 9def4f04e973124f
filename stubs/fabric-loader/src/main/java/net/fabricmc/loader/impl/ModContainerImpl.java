// Stand-in for Fabric Loader's mod container: one fabric.mod.json and the jar or folder holding it.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModDependency;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class ModContainerImpl implements ModContainer, ModMetadata {
    final Path root;
    private final String id;
    private final String version;
    private final String name;
    private final List<ModDependency> dependencies = new ArrayList<>();
    final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    public final List<String> mixinConfigs = new ArrayList<>();
    private FileSystem jar;

    ModContainerImpl(Path root, JsonObject json) {
        this.root = root;
        id = json.get("id").getAsString();
        version = json.get("version").getAsString();
        name = json.has("name") ? json.get("name").getAsString() : id;
        for (ModDependency.Kind kind : ModDependency.Kind.values()) {
            JsonObject deps = json.getAsJsonObject(kind.name().toLowerCase(Locale.ROOT));
            if (deps == null) continue;
            // Only the mod ids are kept and the version ranges are dropped, unlike Fabric Loader,
            // whose dependencies carry their version requirements.
            for (String depId : deps.keySet()) dependencies.add(new Dependency(depId, kind));
        }
        JsonObject points = json.getAsJsonObject("entrypoints");
        if (points != null) {
            for (String key : points.keySet()) {
                List<String> classes = new ArrayList<>();
                // An entry is a class name or an object with "value".
                for (JsonElement e : points.getAsJsonArray(key)) classes.add(text(e, "value"));
                entrypoints.put(key, classes);
            }
        }
        if (json.has("mixins")) {
            // An entry is a config file name or an object with "config".
            for (JsonElement e : json.getAsJsonArray("mixins")) mixinConfigs.add(text(e, "config"));
        }
    }

    private static String text(JsonElement e, String key) {
        return e.isJsonObject() ? e.getAsJsonObject().get(key).getAsString() : e.getAsString();
    }

    @Override
    public ModMetadata getMetadata() { return this; }

    @Override
    public synchronized Optional<Path> findPath(String file) {
        Path path;
        if (Files.isDirectory(root)) {
            path = root.resolve(file);
        } else {
            try {
                if (jar == null) jar = FileSystems.newFileSystem(root);
            } catch (IOException e) {
                return Optional.empty();
            }
            path = jar.getPath(file);
        }
        return Files.exists(path) ? Optional.of(path) : Optional.empty();
    }

    @Override
    public String getId() { return id; }

    @Override
    public Version getVersion() { return () -> version; }

    @Override
    public String getName() { return name; }

    @Override
    public Collection<ModDependency> getDependencies() { return dependencies; }

    private record Dependency(String modId, Kind kind) implements ModDependency {
        @Override
        public String getModId() {
            return modId;
        }

        @Override
        public Kind getKind() {
            return kind;
        }
    }
}
