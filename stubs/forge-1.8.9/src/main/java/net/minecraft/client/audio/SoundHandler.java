// Stand-in for Minecraft 1.8.9's sound handler (net.minecraft.client.audio.SoundHandler): a played
// sound is printed by name.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class SoundHandler {
    /** playSound */
    public void func_147682_a(ResourceLocation sound) {
        System.out.println("sound: " + sound.func_110623_a());
    }
}
