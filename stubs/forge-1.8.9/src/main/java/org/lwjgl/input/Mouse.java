// Stand-in for LWJGL 2's mouse (org.lwjgl.input.Mouse): the current event, in display pixels from the
// bottom left. The stand-in game sets the event before it dispatches it, as LWJGL's event queue would.
package org.lwjgl.input;

public class Mouse {
    private static int eventButton = -1;
    private static boolean eventState;
    private static int eventWheel;
    private static int eventX;
    private static int eventY;

    /** Stand-in only: the next event from the game's input. */
    public static void event(int button, boolean state, int wheel, int x, int y) {
        eventButton = button;
        eventState = state;
        eventWheel = wheel;
        eventX = x;
        eventY = y;
    }

    public static int getEventButton() {
        return eventButton;
    }

    public static boolean getEventButtonState() {
        return eventState;
    }

    public static int getEventDWheel() {
        return eventWheel;
    }

    public static int getEventX() {
        return eventX;
    }

    public static int getEventY() {
        return eventY;
    }
}
