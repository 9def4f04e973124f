/*
 * Holds every setting as public fields that Gson reads and writes as pretty-printed JSON. load
 * reads the loader's config folder once, falls back to defaults, clamps values and keeps the path,
 * so later save calls write back to the same file. Callers change fields directly and then call
 * sanitize and save.
 */
package me.elroto.creamykeys.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import me.elroto.creamykeys.CreamyKeys;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The settings, kept as JSON in creamykeys.json in the loader's config folder. keyboardPrimary
 * names the keyboard pack and keyboardSecondary the mouse pack.
 */
public final class CKConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public boolean keyboardSounds = true;
    public boolean mouseSounds = true;
    public boolean playInMenus = true;
    public String keyboardPrimary = "cherrymx_black_pbt";
    public String keyboardSecondary = "cherrymx_blue_abs_2";
    public float volumeKeyboard = 1.0F;
    public float volumeMouse = 1.0F;
    public float volumeMaster = 1.0F;
    public int amplifyKeyboard = 1;
    public int amplifyMouse = 1;

    /**
     * Transient, so Gson neither writes nor reads it; only load sets it, and save relies on that.
     */
    private transient Path file;

    /**
     * A missing, unreadable or invalid file gives the defaults; a missing one is written at once.
     */
    public static CKConfig load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(CreamyKeys.MOD_ID + ".json");
        CKConfig config = null;
        // Only a regular file is read; a folder at this path falls through to the defaults.
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = GSON.fromJson(reader, CKConfig.class);
            } catch (IOException | JsonParseException e) {
                CreamyKeys.LOGGER.warn("Could not read {}, using defaults", file, e);
            }
        }
        // Only a path with nothing at it counts as missing, so an unreadable or invalid file, or
        // an empty one for which Gson gives null, is not overwritten.
        boolean missing = config == null && !Files.exists(file);
        if (config == null) config = new CKConfig();
        config.file = file;
        // Clamps before the first save, so a newly written file holds values in range.
        config.sanitize();
        if (missing) config.save();
        return config;
    }

    public void save() {
        try {
            // Lets the first save succeed when the config folder does not exist yet.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this));
        } catch (IOException e) {
            CreamyKeys.LOGGER.warn("Could not save {}", file, e);
        }
    }

    /**
     * Puts volumes back in 0..1 and amplify factors in 1..16.
     */
    public void sanitize() {
        volumeKeyboard = Math.max(0.0F, Math.min(1.0F, volumeKeyboard));
        volumeMouse = Math.max(0.0F, Math.min(1.0F, volumeMouse));
        volumeMaster = Math.max(0.0F, Math.min(1.0F, volumeMaster));
        amplifyKeyboard = Math.max(1, Math.min(16, amplifyKeyboard));
        amplifyMouse = Math.max(1, Math.min(16, amplifyMouse));
    }
}
