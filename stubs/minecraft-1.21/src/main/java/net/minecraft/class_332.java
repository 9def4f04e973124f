// Stand-in for Minecraft 1.21.10's DrawContext (intermediary class_332): drawing only binds the named
// sprite (checks it is on the class path) and reports a missing one; the scissor box (one box, not the game's
// stack) marks the widgets it cuts.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_332 {
    /** The sprites each widget drew, for the game's "show" listing. */
    public final Map<class_339, List<class_2960>> sprites = new HashMap<>();
    /** Widgets with a sprite partly outside the scissor box: that part is not drawn. */
    public final Set<class_339> clipped = new HashSet<>();
    class_339 widget;
    /** The scissor box in use as x1, y1, x2, y2, or null. */
    private int[] scissor;

    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) {
        scissor = new int[]{x1, y1, x2, y2};
    }

    /** disableScissor */
    public void method_44380() {
        scissor = null;
    }

    /** Simplified: the real one also takes the RenderPipeline. */
    public void method_52706(class_2960 sprite, int x, int y, int width, int height) {
        String file = "assets/" + sprite.method_12836() + "/textures/gui/sprites/" + sprite.method_12832() + ".png";
        if (class_332.class.getClassLoader().getResource(file) == null) System.out.println("missing texture: " + sprite);
        sprites.computeIfAbsent(widget, w -> new ArrayList<>()).add(sprite);
        if (scissor != null && (x < scissor[0] || y < scissor[1] || x + width > scissor[2] || y + height > scissor[3])) clipped.add(widget);
    }

    /** fill: a plain colour binds no texture. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }
}
