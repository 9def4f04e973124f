// Stand-in for Minecraft 1.8.9's Sound options screen (net.minecraft.client.gui.GuiScreenOptionsSounds):
// its category buttons in their places and Done (id 200) back to the screen it came from.
package net.minecraft.client.gui;

public class GuiScreenOptionsSounds extends GuiScreen {
    private static final String[] CATEGORIES = {"Master Volume", "Music", "Jukebox/Note Blocks", "Weather", "Blocks",
            "Hostile Creatures", "Friendly Creatures", "Players", "Ambient/Environment"};
    private final GuiScreen field_146505_f;

    public GuiScreenOptionsSounds(GuiScreen parent) {
        this.field_146505_f = parent;
    }

    @Override
    public void func_73866_w_() {
        for (int i = 0; i < CATEGORIES.length; i++) {
            // Master takes a whole row; the others fill two columns below it.
            int slot = i == 0 ? 0 : i + 1;
            field_146292_n.add(new GuiButton(i, field_146294_l / 2 - 155 + slot % 2 * 160, field_146295_m / 6 - 12 + 24 * (slot >> 1),
                    i == 0 ? 310 : 150, 20, CATEGORIES[i] + ": 100%"));
        }
        field_146292_n.add(new GuiButton(200, field_146294_l / 2 - 100, field_146295_m / 6 + 168, 200, 20, "Done"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 200) field_146297_k.func_147108_a(field_146505_f);
    }
}
