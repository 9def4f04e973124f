// Stand-in for Minecraft 1.8.9's drawing helpers (net.minecraft.client.gui.Gui): nothing is drawn.
package net.minecraft.client.gui;

public class Gui {
    /** drawCenteredString */
    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
    }

    /** drawModalRectWithCustomSizedTexture */
    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
    }

    /** drawScaledCustomSizeModalRect */
    public static void func_152125_a(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height, float tileWidth, float tileHeight) {
    }
}
