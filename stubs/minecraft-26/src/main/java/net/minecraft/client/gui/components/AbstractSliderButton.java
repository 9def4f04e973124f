// Stand-in for Minecraft 26.1's slider (net.minecraft.client.gui.components.AbstractSliderButton): value 0..1 set by a click.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class AbstractSliderButton extends AbstractWidget {
    private static final Identifier SLIDER_SPRITE = Identifier.fromNamespaceAndPath("minecraft", "widget/slider");
    private static final Identifier HIGHLIGHTED_SPRITE = Identifier.fromNamespaceAndPath("minecraft", "widget/slider_highlighted");
    private static final Identifier SLIDER_HANDLE_SPRITE = Identifier.fromNamespaceAndPath("minecraft", "widget/slider_handle");
    private static final Identifier SLIDER_HANDLE_HIGHLIGHTED_SPRITE =
            Identifier.fromNamespaceAndPath("minecraft", "widget/slider_handle_highlighted");
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    private Identifier getSprite() {
        return isHovered() ? HIGHLIGHTED_SPRITE : SLIDER_SPRITE;
    }

    private Identifier getHandleSprite() {
        return isHovered() ? SLIDER_HANDLE_HIGHLIGHTED_SPRITE : SLIDER_HANDLE_SPRITE;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(getSprite(), getX(), getY(), getWidth(), getHeight());
        // No message text is drawn over the slider, unlike the game's slider.
        graphics.blitSprite(getHandleSprite(), getX() + (int) (value * (width - 8)), getY(), 8, getHeight());
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) {
        // Only a click sets the value here, while the game's slider also follows a drag and the
        // arrow keys.
        value = Math.max(0.0, Math.min(1.0, (event.x() - (getX() + 4)) / (width - 8)));
        applyValue();
        updateMessage();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
