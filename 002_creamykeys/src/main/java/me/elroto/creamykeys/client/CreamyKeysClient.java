/*
 * Client startup loads the config, sets the master volume, scans the keyboard folder, repairs pack
 * names against the packs found, then preloads those packs and registers the Silicon integration.
 */
package me.elroto.creamykeys.client;

import me.elroto.creamykeys.config.CKConfig;
import me.elroto.creamykeys.integration.SiliconIntegration;

import net.fabricmc.api.ClientModInitializer;

public final class CreamyKeysClient implements ClientModInitializer {
    public static CKConfig CONFIG;

    @Override
    public void onInitializeClient() {
        CONFIG = CKConfig.load();
        CKAudioEngine.setVolume(CONFIG.volumeMaster);
        CKKeyboardScanner.bootstrap();
        CKKeyboardScanner.scanNow();
        CKKeyboardScanner.ensureConfigValid(CONFIG);
        CKKeyboardScanner.warmup(CONFIG);
        SiliconIntegration.registerLegacy();
    }
}
