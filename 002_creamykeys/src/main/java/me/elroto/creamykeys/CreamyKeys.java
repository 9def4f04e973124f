package me.elroto.creamykeys;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds shared constants and the loaded mod id; the private constructor prevents instances.
 */
public final class CreamyKeys
{
    public static final String MOD_ID = "creamykeys";
    public static final Logger LOGGER = LoggerFactory.getLogger("CreamyKeys");

    private CreamyKeys()
    {
    }

    /** The id FabricLoader loaded this mod under: the universal jar has its own. */
    public static String loadedModId()
    {
        return FabricLoader.getInstance().isModLoaded("creamykeys_universal") ? "creamykeys_universal" : MOD_ID;
    }
}
