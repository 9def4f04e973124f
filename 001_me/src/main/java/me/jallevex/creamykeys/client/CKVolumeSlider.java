/*
 * Slider for the master volume shown as 0 to 100 percent. Its callback stores value / 100 in
 * volumeMaster and passes it to the audio engine, so 75 becomes 0.75. func_146118_a saves the
 * config after super.
 */
package me.jallevex.creamykeys.client;

import me.jallevex.creamykeys.CreamyKeys;
import me.elroto.creamykeys.client.CKAudioEngine;

import net.minecraftforge.fml.client.config.GuiSlider;

public class CKVolumeSlider extends GuiSlider
{
    public CKVolumeSlider(int x, int y)
    {
        super(19437, x, y, 150, 20, "CreamyKeys: ", "%", 0, 100, CreamyKeys.CONFIG.volumeMaster * 100F, false, true, slider ->
        {
            CreamyKeys.CONFIG.volumeMaster = (float)(slider.getValue() / 100D);
            CKAudioEngine.setVolume(CreamyKeys.CONFIG.volumeMaster);
        });
    }
    @Override public void func_146118_a(int mouseX, int mouseY)
    {
        super.func_146118_a(mouseX, mouseY);
        CreamyKeys.CONFIG.save();
    }
}
