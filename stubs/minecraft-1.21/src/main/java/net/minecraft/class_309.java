// Stand-in for Minecraft 1.21.10's Keyboard handler (intermediary class_309): GLFW key and char events.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_309 {
    private final class_310 client;
    /** The keys GLFW reports down (the real game asks GLFW for them). */
    private final Set<Integer> down = new HashSet<>();

    class_309(class_310 client) {
        this.client = client;
    }

    boolean isDown(int key) {
        return down.contains(key);
    }

    public void method_1466(long window, int action, class_11908 input) {
        if (window != client.method_22683().method_4490()) return;
        if (action == 0) down.remove(input.comp_4795());
        else down.add(input.comp_4795());
        if (action != 0 && client.field_1755 != null) client.field_1755.method_25404(input);
    }

    /** No screen here takes typed text, so a char goes no further than this handler. */
    public void method_1457(long window, class_11905 input) {
    }

    public void method_1455(String text) {
        System.out.println("clipboard: " + text);
    }
}
