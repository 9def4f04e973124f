// Stand-in for Minecraft 1.21.10's SoundManager (intermediary class_1144): playing a sound prints it.
package net.minecraft;

public class class_1144 {
    /** The real one takes a SoundInstance; here only the sound event's id. */
    public void method_4873(String sound) {
        System.out.println("sound: " + sound);
    }
}
