// Stand-in for Minecraft 1.21.10's Window (intermediary class_1041): one window, fixed handle, auto GUI scale.
package net.minecraft;

public class class_1041 {
    private final int width;
    private final int height;
    final int scale;

    class_1041(int width, int height) {
        this.width = width;
        this.height = height;
        int f = 1;
        while (width / (f + 1) >= 320 && height / (f + 1) >= 240) f++;
        scale = f;
    }

    public long method_4490() {
        return 1L;
    }

    public int method_4486() {
        return width / scale;
    }

    public int method_4502() {
        return height / scale;
    }

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }
}
