// Stand-in for Minecraft 1.21.10's OptionListWidget (intermediary class_353): two widgets per row.
package net.minecraft;

import java.util.List;

public class class_353 {
    private final int width;
    private final class_4667 screen;
    private int rows;

    public class_353(class_310 client, int width, class_4667 screen) {
        this.width = width;
        this.screen = screen;
    }

    /**
     * Here each widget becomes a child of the screen, while the game's list holds them in
     * scrollable rows instead.
     */
    public void method_58227(List<class_339> widgets) {
        for (int i = 0; i < widgets.size(); i++) {
            class_339 widget = widgets.get(i);
            widget.method_46421(i % 2 == 0 ? width / 2 - 155 : width / 2 + 5);
            widget.method_46419(32 + rows * 25);
            if (i % 2 == 1 || i == widgets.size() - 1) rows++;
            screen.method_37063(widget);
        }
    }
}
