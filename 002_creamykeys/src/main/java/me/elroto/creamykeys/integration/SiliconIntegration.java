package me.elroto.creamykeys.integration;

import java.lang.reflect.Method;

import me.elroto.creamykeys.CreamyKeys;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reflection-only shim that registers this mod with silicon's legacy
 * updater. Every step is reflective, so nothing here depends on silicon
 * being on the classpath.
 */
public final class SiliconIntegration {
    private SiliconIntegration() {}

    /** Project slug silicon should check against on Modrinth. */
    public static String getModrinthProject() {
        return "creamykeys";
    }

    /**
     * Registers this mod with silicon's legacy updater if a compatible
     * silicon version is present. Silent no-op when silicon is missing
     * or has no matching register method.
     */
    public static void registerLegacy() {
        FabricLoader loader = FabricLoader.getInstance();
        // Checked first so the reflective lookups run only when silicon is loaded.
        if (!loader.isModLoaded("silicon")) return;

        try {
            Class<?> registryClass = Class.forName("me.elroto.silicon.api.SiliconUpdaterRegistry");

            // Versions without this method are skipped quietly.
            Method register;
            try {
                register = registryClass.getMethod("register", String.class, String.class, String.class);
            } catch (NoSuchMethodException e) {
                return;
            }

            // Pick the id variant that matches whichever jar FabricLoader
            // has loaded.
            String modId = CreamyKeys.loadedModId();
            // Static method, hence the null receiver; the same modId is used for the session
            // lookup below.
            register.invoke(null, modId, "CreamyKeys", getModrinthProject());

            Method getSession = registryClass.getMethod("getSession", String.class);
            Object session = getSession.invoke(null, modId);
            // init is looked up on the session's runtime class, not on a declared API type.
            session.getClass().getMethod("init").invoke(session);
        } catch (ReflectiveOperationException | LinkageError e) {
            CreamyKeys.LOGGER.warn(
                    "Couldn't register CreamyKeys with Silicon's legacy updater", e);
        }
    }
}
