// Stand-in for Minecraft 1.8.9's key binding (net.minecraft.client.settings.KeyBinding): presses of its
// key in the world are counted and taken one at a time.
package net.minecraft.client.settings;

import java.util.HashMap;
import java.util.Map;

public class KeyBinding {
    private static final Map<Integer, KeyBinding> field_74514_b = new HashMap<Integer, KeyBinding>();
    private final String field_74515_c;
    private final String field_151471_f;
    private final int field_74512_d;
    private int field_151474_i;

    public KeyBinding(String description, int keyCode, String category) {
        this.field_74515_c = description;
        this.field_74512_d = keyCode;
        this.field_151471_f = category;
        field_74514_b.put(keyCode, this);
    }

    /** onTick: a press of keyCode. */
    public static void func_74507_a(int keyCode) {
        KeyBinding binding = field_74514_b.get(keyCode);
        if (keyCode != 0 && binding != null) binding.field_151474_i++;
    }

    /** isPressed */
    public boolean func_151468_f() {
        if (field_151474_i == 0) return false;
        field_151474_i--;
        return true;
    }

    public String func_151464_g() {
        return field_74515_c;
    }

    public String func_151466_e() {
        return field_151471_f;
    }

    public int func_151463_i() {
        return field_74512_d;
    }
}
