// Stand-in for Fabric Loader's FabricLoaderImpl: finds the mods on the class path and serves the loader API.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, ModContainerImpl> mods = new LinkedHashMap<>();
    /** Class-path roots of the games not chosen by fabric.gameVersion: the game class loader leaves them out. */
    public final List<Path> excludedRoots = new ArrayList<>();
    private final Map<String, Object> entrypointInstances = new HashMap<>();
    private Path gameDir = Path.of("").toAbsolutePath();
    private ClassLoader gameLoader = getClass().getClassLoader();

    private FabricLoaderImpl() {
        String gameVersion = System.getProperty("fabric.gameVersion");
        List<ModContainerImpl> games = new ArrayList<>();
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
                Path root = url.getProtocol().equals("jar")
                        ? Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI())
                        : Path.of(url.toURI()).getParent();
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    ModContainerImpl mod = new ModContainerImpl(root.toAbsolutePath().normalize(),
                            JsonParser.parseReader(reader).getAsJsonObject());
                    if (mod.getId().equals("minecraft")) games.add(mod);
                    else mods.putIfAbsent(mod.getId(), mod);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the mods' fabric.mod.json", e);
        }
        // Both games may be on the class path: fabric.gameVersion picks one, a single game needs no pick.
        for (ModContainerImpl game : games) {
            boolean kept = games.size() == 1 && gameVersion == null
                    || game.getVersion().getFriendlyString().equals(gameVersion);
            if (kept && !mods.containsKey("minecraft")) mods.put("minecraft", game);
            else excludedRoots.add(game.root);
        }
    }

    public void launch(Path gameDir, ClassLoader gameLoader) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.gameLoader = gameLoader;
    }

    public Collection<ModContainerImpl> mods() { return mods.values(); }

    @Override
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Path getGameDir() { return gameDir; }

    @Override
    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    @Override
    public boolean isModLoaded(String id) { return mods.containsKey(id); }

    @Override
    public Collection<ModContainer> getAllMods() { return Collections.unmodifiableCollection(mods.values()); }

    /** One instance per entrypoint class, made through the game class loader. */
    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (ModContainerImpl mod : mods.values()) {
            for (String className : mod.entrypoints.getOrDefault(key, List.of())) {
                Object instance = entrypointInstances.get(className);
                try {
                    if (instance == null) {
                        // Only a no-argument constructor is used here, unlike Fabric Loader, whose
                        // default language adapter also accepts Class::field and Class::method
                        // references.
                        instance = Class.forName(className, true, gameLoader).getDeclaredConstructor().newInstance();
                        entrypointInstances.put(className, instance);
                    }
                } catch (ReflectiveOperationException e) {
                    // This stub throws IllegalStateException, unlike Fabric Loader, which throws
                    // EntrypointException.
                    throw new IllegalStateException("Could not create entrypoint " + className + " of " + mod.getId(), e);
                }
                result.add(type.cast(instance));
            }
        }
        return result;
    }
}
