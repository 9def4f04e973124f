/*
 * Paints a GuiButton from the mod's own widgets texture while keeping GuiButton's behaviour. The
 * background is cut into a fixed 4-pixel left cap, a stretched middle and a 4-pixel right cap, so
 * any width keeps clean edges.
 */
package me.jallevex.creamykeys.client;

import me.jallevex.creamykeys.CreamyKeys;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

public class CKButton extends GuiButton {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation(CreamyKeys.MODID, "textures/gui/widgets.png");

    public CKButton(int id, int x, int y, int w, int h, String label) {
        super(id, x, y, w, h, label);
    }

    @Override
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
        if (!this.field_146125_m) return;
        mc.func_110434_K().func_110577_a(TEXTURE);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
                && mouseX < this.field_146128_h + this.field_146120_f
                && mouseY < this.field_146129_i + this.field_146121_g;
        // Picks the texture row as 46 plus 20 times the func_146114_a result, so a result of 1
        // reads the row at v 66.
        int v = 46 + this.func_146114_a(this.field_146123_n) * 20;
        int cap = 4;
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        GlStateManager.func_179112_b(770, 771);
        this.func_152125_a(this.field_146128_h, this.field_146129_i, 0, v, cap, 20, cap, this.field_146121_g, 256, 256);
        // The middle takes the 192 source columns between the caps and draws them into
        // field_146120_f minus 8; a 150-wide button gets a 142-wide middle.
        this.func_152125_a(this.field_146128_h + cap, this.field_146129_i, cap, v, 200 - cap * 2, 20, this.field_146120_f - cap * 2, this.field_146121_g, 256, 256);
        this.func_152125_a(this.field_146128_h + this.field_146120_f - cap, this.field_146129_i, 200 - cap, v, cap, 20, cap, this.field_146121_g, 256, 256);
        this.func_146119_b(mc, mouseX, mouseY);
        // Colour priority: packedFGColour when nonzero, then a fixed colour when field_146124_l is
        // false, then the hover colour, then the default.
        int textColor = this.packedFGColour != 0 ? this.packedFGColour : !this.field_146124_l ? 10526880 : this.field_146123_n ? 16777120 : 14737632;
        this.func_73732_a(mc.field_71466_p, this.field_146126_j, this.field_146128_h + this.field_146120_f / 2,
                this.field_146129_i + (this.field_146121_g - 8) / 2, textColor);
    }
}
