// Stand-in for Minecraft 1.8.9's title screen (net.minecraft.client.gui.GuiMainMenu): a screen without a world.
package net.minecraft.client.gui;

public class GuiMainMenu extends GuiScreen {
}
