/*
 * Reads the game's version string once at class load from the "minecraft" mod container,
 * defaulting to an empty string. Each gate is a prefix or numeric check on that string, so with
 * the empty default every gate returns false.
 */
package me.elroto.creamykeys.compat;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Minecraft version gates, based on the loaded game's version string.
 */
public final class MinecraftVersion {
    private static final String VERSION = FabricLoader.getInstance().getModContainer("minecraft")
            .map(container -> container.getMetadata().getVersion().getFriendlyString())
            .orElse("");

    private MinecraftVersion() {
    }

    public static boolean is26() {
        return VERSION.startsWith("26.");
    }

    /**
     * Matching "26.1" exactly or with a "26.1." prefix keeps "26.10" from counting as 26.1.
     */
    public static boolean is261() {
        return VERSION.equals("26.1") || VERSION.startsWith("26.1.");
    }

    public static boolean usesSdlInput() {
        return VERSION.equals("26.3") || VERSION.startsWith("26.3.");
    }

    public static boolean usesModern121Input() {
        if (is26()) {
            return false;
        }
        String[] parts = VERSION.split("\\.");
        // For "1.21.9" the parts are 1, 21 and 9, and the patch check passes since 9 >= 9; "1.21"
        // alone has too few parts.
        if (parts.length < 3 || !"1".equals(parts[0]) || !"21".equals(parts[1])) {
            return false;
        }
        // Only the leading digits of the patch part count.
        int patchEnd = 0;
        while (patchEnd < parts[2].length() && Character.isDigit(parts[2].charAt(patchEnd))) {
            patchEnd++;
        }
        if (patchEnd == 0) {
            return false;
        }
        try {
            return Integer.parseInt(parts[2].substring(0, patchEnd)) >= 9;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }
}
