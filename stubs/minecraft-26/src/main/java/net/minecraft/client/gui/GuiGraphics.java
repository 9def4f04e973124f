// Stand-in for Minecraft 26.1's draw context (net.minecraft.client.gui.GuiGraphics): drawing binds the sprite only,
// and the scissor box (one box, not the game's stack) marks what it cuts.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class GuiGraphics {
    /** What was drawn, in order, so the game can say what is on screen. */
    public final List<Blit> blits = new ArrayList<>();

    /** The scissor box in use as x1, y1, x2, y2, or null. */
    private int[] scissor;

    /** clipped: part of the sprite lies outside the scissor box, and is not drawn. */
    public record Blit(Identifier sprite, int x, int y, int width, int height, boolean clipped) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[]{x1, y1, x2, y2};
    }

    public void disableScissor() {
        scissor = null;
    }

    public void blitSprite(Identifier sprite, int x, int y, int width, int height) {
        String file = "assets/" + sprite.getNamespace() + "/textures/gui/sprites/" + sprite.getPath() + ".png";
        if (GuiGraphics.class.getClassLoader().getResource(file) == null) {
            System.out.println("missing texture: " + sprite);
        }
        boolean clipped = scissor != null && (x < scissor[0] || y < scissor[1] || x + width > scissor[2] || y + height > scissor[3]);
        blits.add(new Blit(sprite, x, y, width, height, clipped));
    }

    /** A plain colour rectangle: no texture to bind. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }
}
