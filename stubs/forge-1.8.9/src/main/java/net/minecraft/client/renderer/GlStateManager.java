// Stand-in for Minecraft 1.8.9's GL state cache (net.minecraft.client.renderer.GlStateManager): nothing is drawn.
package net.minecraft.client.renderer;

public class GlStateManager {
    /** color */
    public static void func_179131_c(float red, float green, float blue, float alpha) {
    }

    /** enableBlend */
    public static void func_179147_l() {
    }

    /** tryBlendFuncSeparate */
    public static void func_179120_a(int srcFactor, int dstFactor, int srcFactorAlpha, int dstFactorAlpha) {
    }

    /** blendFunc */
    public static void func_179112_b(int srcFactor, int dstFactor) {
    }
}
