// Stand-in for Minecraft 26.1's sound manager (net.minecraft.client.sounds.SoundManager): prints the sounds it plays.
package net.minecraft.client.sounds;

public class SoundManager {
    public void play(String sound) {
        System.out.println("sound: " + sound);
    }
}
