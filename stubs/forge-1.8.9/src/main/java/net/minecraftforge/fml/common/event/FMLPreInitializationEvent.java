// Stand-in for FML 1.8.9's pre-initialization event (net.minecraftforge.fml.common.event.FMLPreInitializationEvent).
package net.minecraftforge.fml.common.event;

import java.io.File;

/**
 * FML's event also offers getModLog and getSuggestedConfigurationFile.
 */
public class FMLPreInitializationEvent {
    private final File configDir;

    public FMLPreInitializationEvent(File configDir) {
        this.configDir = configDir;
    }

    public File getModConfigurationDirectory() {
        return configDir;
    }
}
