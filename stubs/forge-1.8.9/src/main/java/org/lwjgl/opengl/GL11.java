// Stand-in for LWJGL 2's OpenGL 1.1 (org.lwjgl.opengl.GL11). Nothing is drawn; the scissor box in use
// is kept so the stand-in game can tell which widgets the clip cuts.
package org.lwjgl.opengl;

public class GL11 {
    public static final int GL_SCISSOR_TEST = 3089;

    /** Stand-in only: the box of the last glScissor while the scissor test was on, else null. */
    public static int[] scissor;
    private static boolean scissorTest;

    public static void glEnable(int cap) {
        if (cap == GL_SCISSOR_TEST) scissorTest = true;
    }

    public static void glDisable(int cap) {
        if (cap == GL_SCISSOR_TEST) scissorTest = false;
    }

    public static void glScissor(int x, int y, int width, int height) {
        if (scissorTest) scissor = new int[]{x, y, width, height};
    }

    public static void glColor4f(float red, float green, float blue, float alpha) {
    }
}
