// Stand-in for Forge 1.8.9's config slider (net.minecraftforge.fml.client.config.GuiSlider): a press sets
// the value from the cursor's x position, relabels the slider and tells its handler.
package net.minecraftforge.fml.client.config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

public class GuiSlider extends GuiButton {
    private final String dispString;
    private final String suffix;
    private final double minValue;
    private final double maxValue;
    private final boolean showDecimal;
    private final boolean drawString;
    private final ISlider parent;
    private double sliderValue;

    public GuiSlider(int id, int xPos, int yPos, int width, int height, String prefix, String suf, double minVal,
            double maxVal, double currentVal, boolean showDec, boolean drawStr, ISlider par) {
        super(id, xPos, yPos, width, height, prefix);
        this.dispString = prefix;
        this.suffix = suf;
        this.minValue = minVal;
        this.maxValue = maxVal;
        this.showDecimal = showDec;
        this.drawString = drawStr;
        this.parent = par;
        this.sliderValue = (currentVal - minVal) / (maxVal - minVal);
        relabel();
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        if (!super.func_146116_c(mc, mouseX, mouseY)) return false;
        // Only a press moves the value here; Forge's slider also follows the cursor while dragged.
        sliderValue = Math.max(0.0D, Math.min(1.0D, (mouseX - (field_146128_h + 4)) / (double) (field_146120_f - 8)));
        relabel();
        if (parent != null) parent.onChangeSliderValue(this);
        return true;
    }

    public double getValue() {
        return sliderValue * (maxValue - minValue) + minValue;
    }

    private void relabel() {
        // Forge shows decimals to the slider's precision, one place by default, not every digit.
        field_146126_j = !drawString ? "" : dispString + (showDecimal ? Double.toString(getValue()) : Long.toString(Math.round(getValue()))) + suffix;
    }

    public interface ISlider {
        void onChangeSliderValue(GuiSlider slider);
    }
}
