/*
 * Builds the settings screen from CKSettingsControls and keeps its widgets scrolled. init asks
 * place for every control's unscrolled bounds, widget() makes a slider, a labelled button or the
 * animated preview, and positions records each widget's base y. The wheel handler changes scroll,
 * then updatePositions moves every widget by it; render clips drawing to the layout's content band
 * and adds a scrollbar. Presses go to CKSettingsControls.press, whose label renames the button or,
 * when null, rebuilds all widgets.
 */
package me.elroto.creamykeys.screen.v26;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import me.elroto.creamykeys.client.CKAudioEngine;
import me.elroto.creamykeys.client.CKPressAnimation;
import me.elroto.creamykeys.client.KeySoundHandler;
import me.elroto.creamykeys.screen.CKSettingsControls;
import me.elroto.creamykeys.screen.CKSettingsControls.Control;
import me.elroto.creamykeys.screen.CKSettingsLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The settings screen on 26.x. Controls, layout and actions come from CKSettingsControls.
 */
public class CKSettingsScreen extends Screen {
	private final Screen parent;
	private final CKPressAnimation animation = new CKPressAnimation();
	/** Unscrolled y of each widget, so scrolling can offset them. */
	private final Map<AbstractWidget, Integer> positions = new HashMap<>();
	private CKSettingsLayout layout;
	private int scroll;

	public CKSettingsScreen(Screen parent) {
		super(Component.literal("CreamyKeys"));
		this.parent = parent;
	}

	/**
	 * The screen open in the game, whatever its type.
	 */
	public static Screen currentScreen(Minecraft mc) {
		return mc.screen;
	}

	@Override
	protected void init() {
		// Without clearing, widgets from the previous build would stay in the map and keep being
		// moved by scrolling.
		positions.clear();
		// layout keeps the content band, scroll limit and scrollbar geometry that render, the
		// click checks and scrolling read.
		layout = CKSettingsControls.place(width, height, (control, x, y, w, h) -> {
			AbstractWidget widget = addRenderableWidget(widget(control, x, y, w, h));
			if (CKSettingsControls.isTest(control)) {
				// Marked so KeySoundHandler.isTestButton recognises this widget later.
				KeySoundHandler.markTestButton(widget);
			}
			positions.put(widget, y);
		});
		// Rebuilding keeps the current scroll but clamps it to the new limit.
		scroll = Math.min(scroll, layout.maxScroll);
		// Widgets were created at their unscrolled y, so a kept scroll must be applied to them
		// now.
		updatePositions();
	}

	private AbstractWidget widget(Control control, int x, int y, int w, int h) {
		if (control == Control.KEYBOARD_VOLUME || control == Control.MOUSE_VOLUME) {
			return new AbstractSliderButton(x, y, w, h, Component.literal(CKSettingsControls.label(control)), CKSettingsControls.volume(control)) {
				@Override
				protected void updateMessage() {
					// The label comes from CKSettingsControls, so it reflects whatever that method
					// builds for the current volume.
					setMessage(Component.literal(CKSettingsControls.label(control)));
				}

				@Override
				protected void applyValue() {
					CKSettingsControls.setVolume(control, value);
				}
			};
		}
		Button.OnPress onPress = button -> press(control, button);
		if (control != Control.PREVIEW) {
			return Button.builder(Component.literal(CKSettingsControls.label(control)), onPress).bounds(x, y, w, h).build();
		}
		// An empty message, as the overridden renderWidget draws only an animation sprite.
		return new Button(x, y, w, h, Component.empty(), onPress, Supplier::get) {
			@Override
			protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
				// CKPressAnimation picks a frame from the engine's playback count and the current
				// time; frame 2 draws creamykeys:press/frame_2 across the button.
				int frame = animation.frame(CKAudioEngine.getPlaybackCount(), System.nanoTime());
				graphics.blitSprite(Identifier.fromNamespaceAndPath("creamykeys", "press/frame_" + frame), getX(), getY(), getWidth(), getHeight());
			}
		};
	}

	private void press(Control control, Button button) {
		// DONE closes the screen itself instead of going to CKSettingsControls.
		if (control == Control.DONE) {
			onClose();
			return;
		}
		String label = CKSettingsControls.press(control, minecraft.hasShiftDown(), minecraft.keyboardHandler::setClipboard);
		if (label == null) {
			// A null label asks for every widget to be built again, which also rereads all labels.
			rebuildWidgets();
		} else {
			button.setMessage(Component.literal(label));
		}
	}

	private void updatePositions() {
		for (Map.Entry<AbstractWidget, Integer> entry : positions.entrySet()) {
			// A widget stored at y 100 with scroll 18 is drawn at y 82.
			entry.getKey().setY(entry.getValue() - scroll);
		}
	}

	public boolean isInsideContent(double y) {
		// Valid only after init has set layout.
		return CKSettingsControls.isInsideContent(layout, y);
	}

	public boolean isPreviewClick(double x, double y) {
		return CKSettingsControls.isPreviewClick(layout, scroll, x, y);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
		// Scrolling always consumes the event, whatever the pointer position.
		scroll = CKSettingsControls.scroll(layout, scroll, vertical);
		updatePositions();
		return true;
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
		// Widgets are drawn only inside the content band, the same band that takes clicks.
		graphics.enableScissor(0, layout.contentTop, width, layout.contentBottom);
		super.render(graphics, mouseX, mouseY, delta);
		graphics.disableScissor();
		// The bar appears only when the content overflows, and after disableScissor so the clip
		// does not cut it off.
		if (layout.maxScroll > 0) {
			int x = width - 16;
			int y = layout.scrollbarY(scroll);
			graphics.fill(x, y, x + 6, y + layout.scrollbarHeight, 0xFFA0A0A0);
		}
	}

	@Override
	public void onClose() {
		// Goes back to the screen that opened this one.
		minecraft.setScreen(parent);
	}

	@Override
	public void removed() {
		CKSettingsControls.closed();
	}
}
