// Stand-in for Minecraft 26.1's button base (net.minecraft.client.gui.components.AbstractButton).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class AbstractButton extends AbstractWidget {
    protected static final WidgetSprites SPRITES = new WidgetSprites(
            Identifier.fromNamespaceAndPath("minecraft", "widget/button"),
            Identifier.fromNamespaceAndPath("minecraft", "widget/button_disabled"),
            Identifier.fromNamespaceAndPath("minecraft", "widget/button_highlighted"),
            Identifier.fromNamespaceAndPath("minecraft", "widget/button_disabled"));

    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) {
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the sprite is drawn, while the game's button also draws its message text and
        // highlights when focused as well as when hovered.
        graphics.blitSprite(SPRITES.get(active, isHovered()), getX(), getY(), getWidth(), getHeight());
    }
}
