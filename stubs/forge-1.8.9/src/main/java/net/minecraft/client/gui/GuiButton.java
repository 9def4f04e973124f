// Stand-in for Minecraft 1.8.9's button (net.minecraft.client.gui.GuiButton), with Forge's packedFGColour.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.util.ResourceLocation;

/**
 * Unlike Minecraft's button, drawing here binds no texture and draws no label, so packedFGColour
 * is never read; press testing matches the real one.
 */
public class GuiButton extends Gui {
    public int field_146120_f;
    public int field_146121_g;
    public int field_146128_h;
    public int field_146129_i;
    public String field_146126_j;
    public int field_146127_k;
    public boolean field_146124_l = true;
    public boolean field_146125_m = true;
    protected boolean field_146123_n;
    public int packedFGColour;

    public GuiButton(int id, int x, int y, int width, int height, String label) {
        this.field_146127_k = id;
        this.field_146128_h = x;
        this.field_146129_i = y;
        this.field_146120_f = width;
        this.field_146121_g = height;
        this.field_146126_j = label;
    }

    /** drawButton: the vanilla look is not drawn. */
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
    }

    /** getHoverState: 0 disabled, 1 normal, 2 hovered. */
    protected int func_146114_a(boolean mouseOver) {
        return !field_146124_l ? 0 : mouseOver ? 2 : 1;
    }

    /** mouseDragged */
    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
    }

    /** mousePressed: true when the button is active and under the cursor. */
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        return field_146124_l && field_146125_m && mouseX >= field_146128_h && mouseY >= field_146129_i
                && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
    }

    /** mouseReleased */
    public void func_146118_a(int mouseX, int mouseY) {
    }

    /** playPressSound */
    public void func_146113_a(SoundHandler sound) {
        sound.func_147682_a(new ResourceLocation("gui.button.press"));
    }
}
