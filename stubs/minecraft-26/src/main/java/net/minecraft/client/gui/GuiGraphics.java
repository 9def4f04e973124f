// Stand-in for Minecraft 26.1's draw context (net.minecraft.client.gui.GuiGraphics): drawing binds the sprite only.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class GuiGraphics {
    /** What was drawn, in order, so the game can say what is on screen. */
    public final List<Blit> blits = new ArrayList<>();

    public record Blit(Identifier sprite, int x, int y, int width, int height) {
    }

    public void blitSprite(Identifier sprite, int x, int y, int width, int height) {
        String file = "assets/" + sprite.getNamespace() + "/textures/gui/sprites/" + sprite.getPath() + ".png";
        if (GuiGraphics.class.getClassLoader().getResource(file) == null) {
            System.out.println("missing texture: " + sprite);
        }
        blits.add(new Blit(sprite, x, y, width, height));
    }

    /** A plain colour rectangle: no texture to bind. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }
}
