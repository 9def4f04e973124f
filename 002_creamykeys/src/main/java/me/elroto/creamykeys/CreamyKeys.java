package me.elroto.creamykeys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds shared constants only; the private constructor prevents instances.
 */
public final class CreamyKeys
{
    public static final String MOD_ID = "creamykeys";
    public static final Logger LOGGER = LoggerFactory.getLogger("CreamyKeys");

    private CreamyKeys()
    {
    }
}
