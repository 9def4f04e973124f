// Stand-in for FML 1.8.9's client registry (net.minecraftforge.fml.client.registry.ClientRegistry): a
// registered key binding joins the Controls list, shown here as a line with its translated name.
package net.minecraftforge.fml.client.registry;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

public class ClientRegistry {
    public static void registerKeyBinding(KeyBinding key) {
        System.out.println("key binding: " + I18n.func_135052_a(key.func_151464_g()) + " ("
                + I18n.func_135052_a(key.func_151466_e()) + ") = " + Keyboard.getKeyName(key.func_151463_i()));
    }
}
