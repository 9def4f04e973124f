// Stand-in for Minecraft 26.1's title screen (net.minecraft.client.gui.screens.TitleScreen): plain, no widgets.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }
}
