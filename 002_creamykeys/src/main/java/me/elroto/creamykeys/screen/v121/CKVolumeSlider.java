package me.elroto.creamykeys.screen.v121;

import me.elroto.creamykeys.client.CKAudioEngine;
import me.elroto.creamykeys.client.CreamyKeysClient;

import net.minecraft.class_2561;
import net.minecraft.class_357;

/**
 * The master volume slider of Sound options. Moving it sets the volume at once; the screen saves
 * the config when it closes.
 */
public class CKVolumeSlider extends class_357 {
    public CKVolumeSlider() {
        super(0, 0, 150, 20, class_2561.method_43473(), CreamyKeysClient.CONFIG.volumeMaster);
        method_25346();
    }

    @Override
    protected void method_25346() {
        method_25355(class_2561.method_43470("CreamyKeys: " + Math.round(field_22753 * 100.0D) + "%"));
    }

    @Override
    protected void method_25344() {
        CreamyKeysClient.CONFIG.volumeMaster = (float) field_22753;
        CKAudioEngine.setVolume(CreamyKeysClient.CONFIG.volumeMaster);
    }
}
