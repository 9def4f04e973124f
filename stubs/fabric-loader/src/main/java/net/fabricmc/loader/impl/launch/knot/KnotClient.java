// Stand-in for Fabric Loader's KnotClient: the launcher that weaves the mods' Mixins into the game and starts it.
package net.fabricmc.loader.impl.launch.knot;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.ModContainerImpl;

public final class KnotClient {
    private KnotClient() {
    }

    /** Usage: java -Dfabric.gameVersion=V -cp ALL net.fabricmc.loader.impl.launch.knot.KnotClient --gameDir DIR */
    public static void main(String[] args) throws Throwable {
        Path gameDir = Path.of("");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        FabricLoaderImpl fabric = FabricLoaderImpl.INSTANCE;
        if (!fabric.isModLoaded("minecraft")) {
            throw new IllegalStateException("No game: -Dfabric.gameVersion=" + System.getProperty("fabric.gameVersion")
                    + " matches no fabric.mod.json with id minecraft on the class path");
        }
        for (ModContainerImpl mod : fabric.mods()) {
            System.out.println("mod: " + mod.getId() + " " + mod.getVersion().getFriendlyString());
        }

        // The game class loader sees every class-path root but those of the games not chosen.
        List<URL> roots = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry).toAbsolutePath().normalize();
            if (!fabric.excludedRoots.contains(root)) roots.add(toUrl(root));
        }
        KnotClassLoader loader = new KnotClassLoader(roots.toArray(new URL[0]));
        MixinServiceKnot.loader = loader;
        fabric.launch(gameDir, loader);

        MixinBootstrap.init();
        for (ModContainerImpl mod : fabric.mods()) {
            for (String config : mod.mixinConfigs) Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinServiceKnot service = (MixinServiceKnot) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.INIT);
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        loader.transformer = service.createTransformer();

        Thread.currentThread().setContextClassLoader(loader);
        // This stub runs only the client entrypoints, and before the game's main method, unlike
        // Fabric Loader, which runs main and then client entrypoints from inside the game's client
        // startup.
        for (ClientModInitializer initializer : fabric.getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
        try {
            Class.forName("net.minecraft.client.main.Main", true, loader).getMethod("main", String[].class)
                    .invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static URL toUrl(Path root) {
        try {
            return root.toUri().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(root.toString(), e);
        }
    }
}
