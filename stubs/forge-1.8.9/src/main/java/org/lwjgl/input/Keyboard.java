// Stand-in for LWJGL 2's keyboard (org.lwjgl.input.Keyboard): the current event and the keys held.
// The stand-in game sets the event before it dispatches it, as LWJGL's event queue would.
package org.lwjgl.input;

import java.lang.reflect.Field;

public class Keyboard {
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_RSHIFT = 54;

    private static final boolean[] down = new boolean[256];
    private static int eventKey;
    private static char eventCharacter;
    private static boolean eventState;
    private static boolean repeatEvent;

    /** Stand-in only: the next event from the game's input. */
    public static void event(int key, char character, boolean state, boolean repeat) {
        eventKey = key;
        eventCharacter = character;
        eventState = state;
        repeatEvent = repeat;
        down[key] = state;
    }

    public static int getEventKey() {
        return eventKey;
    }

    public static char getEventCharacter() {
        return eventCharacter;
    }

    public static boolean getEventKeyState() {
        return eventState;
    }

    public static boolean isRepeatEvent() {
        return repeatEvent;
    }

    public static boolean isKeyDown(int key) {
        return down[key];
    }

    /** The KEY_ constant's name without its prefix, as LWJGL builds it. */
    public static String getKeyName(int key) {
        for (Field field : Keyboard.class.getFields()) {
            try {
                if (field.getName().startsWith("KEY_") && field.getInt(null) == key) return field.getName().substring(4);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
