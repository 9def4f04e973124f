// Stand-in for Minecraft 1.8.9's font renderer (net.minecraft.client.gui.FontRenderer): nothing is drawn.
package net.minecraft.client.gui;

public class FontRenderer {
}
