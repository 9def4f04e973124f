// Stand-in for Minecraft 1.8.9's GUI scale (net.minecraft.client.gui.ScaledResolution), with the GUI
// scale option on Auto.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int scaledWidth;
    private final int scaledHeight;
    private int scaleFactor = 1;

    /**
     * Unlike 1.8.9, an odd factor above 1 stays when the Unicode font is forced.
     */
    public ScaledResolution(Minecraft mc) {
        while (mc.field_71443_c / (scaleFactor + 1) >= 320 && mc.field_71440_d / (scaleFactor + 1) >= 240) scaleFactor++;
        scaledWidth = (int) Math.ceil(mc.field_71443_c / (double) scaleFactor);
        scaledHeight = (int) Math.ceil(mc.field_71440_d / (double) scaleFactor);
    }

    /** getScaledWidth */
    public int func_78326_a() {
        return scaledWidth;
    }

    /** getScaledHeight */
    public int func_78328_b() {
        return scaledHeight;
    }

    /** getScaleFactor */
    public int func_78325_e() {
        return scaleFactor;
    }
}
