// Stand-in for FML 1.8.9's mod loader (net.minecraftforge.fml.common.Loader): finds the @Mod classes in
// the class-path roots that hold an mcmod.info, constructs them, reads their translations and calls
// their @Mod.EventHandler methods (preInit, then init).
package net.minecraftforge.fml.common;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public class Loader {
    private static final Loader INSTANCE = new Loader();
    private static final String MOD_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod;";
    private final List<Object> mods = new ArrayList<Object>();

    public static Loader instance() {
        return INSTANCE;
    }

    public void loadMods(File configDir) throws Exception {
        configDir.mkdirs();
        ClassLoader classLoader = Loader.class.getClassLoader();
        for (URL info : Collections.list(classLoader.getResources("mcmod.info"))) {
            URI uri = info.toURI();
            Path root = "jar".equals(uri.getScheme())
                    ? FileSystems.newFileSystem(uri, Collections.<String, Object>emptyMap()).getPath("/")
                    : Paths.get(uri).getParent();
            List<Path> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(file -> file.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : classes) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MOD_DESCRIPTOR)) continue;
                String name = root.relativize(file).toString().replace(".class", "").replace(root.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name, false, classLoader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod == null) continue;
                // FML also fills @Mod.Instance fields when it builds each mod; here the object is
                // only created.
                mods.add(type.newInstance());
                I18n.load(mod.modid());
            }
        }
        // FML also sends FMLConstructionEvent before preInit and FMLPostInitializationEvent after
        // init; only preInit and init are posted here.
        post(new FMLPreInitializationEvent(configDir));
    }

    public void initializeMods() throws Exception {
        post(new FMLInitializationEvent());
    }

    private void post(Object event) throws Exception {
        for (Object mod : mods) {
            for (Method method : mod.getClass().getMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(mod, event);
                }
            }
        }
    }
}
