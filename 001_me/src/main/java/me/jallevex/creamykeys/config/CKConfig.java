package me.jallevex.creamykeys.config;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import me.jallevex.creamykeys.CreamyKeys;

/**
 * The settings, stored as JSON in config/creamykeys.json. keyboardPrimary is the keyboard pack and
 * keyboardSecondary the mouse pack.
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

    /** The file save writes to; transient, so it is not stored in the JSON. */
    private transient File file;

    public static CKConfig load(File file) {
        CKConfig config = null;
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                config = GSON.fromJson(reader, CKConfig.class);
            } catch (IOException | JsonParseException e) {
                CreamyKeys.LOGGER.warn("Could not read {}, using the defaults", file, e);
            }
        }
        // A missing, empty or unreadable file gives the defaults.
        if (config == null) config = new CKConfig();
        config.file = file;
        config.sanitize();
        return config;
    }

    public void save() {
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            CreamyKeys.LOGGER.warn("Could not save {}", file, e);
        }
    }

    /** Puts volumes back in 0..1 and amplify factors in 1..16. */
    public void sanitize() {
        volumeKeyboard = Math.max(0.0F, Math.min(1.0F, volumeKeyboard));
        volumeMouse = Math.max(0.0F, Math.min(1.0F, volumeMouse));
        volumeMaster = Math.max(0.0F, Math.min(1.0F, volumeMaster));
        amplifyKeyboard = Math.max(1, Math.min(16, amplifyKeyboard));
        amplifyMouse = Math.max(1, Math.min(16, amplifyMouse));
    }
}
