/*
 * Builds and runs a scrollable settings menu over CreamyKeys.CONFIG. func_73866_w_ places every
 * button at an unscrolled y and stores those y values by button id in positions. updatePositions
 * then subtracts scroll from them after each layout and each wheel event. The action handler
 * changes one config value per button id, refreshes that button's label and plays a test sound for
 * the affected side, then sanitizes, validates and saves the config. Drawing clips buttons to the
 * same band that accepts clicks.
 */
package me.jallevex.creamykeys.client;

import java.awt.Desktop;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.jallevex.creamykeys.CreamyKeys;
import me.jallevex.creamykeys.config.CKConfig;
import me.elroto.creamykeys.client.CKAudioEngine;
import me.elroto.creamykeys.client.CKPressAnimation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public class CKSettingsScreen extends GuiScreen
{
    private final GuiScreen parent;
    private final CKPressAnimation animation = new CKPressAnimation();
    /**
     * One texture per animation frame. The array length comes from CKPressAnimation.FRAMES, so the
     * index that animation.frame returns must stay below it.
     */
    private static final ResourceLocation[] FRAMES = new ResourceLocation[CKPressAnimation.FRAMES];
    static
    {
        // Builds paths frame_0.png up to frame_(n-1).png under the mod's texture namespace, one
        // per slot.
        for(int i = 0; i < FRAMES.length; i++) FRAMES[i] = new ResourceLocation(CreamyKeys.MODID, "textures/gui/sprites/press/frame_" + i + ".png");
    }
    /**
     * Maps button id to its unscrolled y. Every id in this screen is distinct (0 to 17), so no
     * entry overwrites another.
     */
    private final Map<Integer, Integer> positions = new HashMap<>();
    /**
     * Kept between 0 and maxScroll, both by the wheel handler and by the clamp after each layout.
     */
    private int scroll;
    private int maxScroll;
    public CKSettingsScreen(GuiScreen parent)
    {
        this.parent = parent;
    }
    @Override public void func_73866_w_()
    {
        this.field_146292_n.clear();
        this.positions.clear();

        // Two columns with a gap of 8 between them. For field_146294_l = 428, columnWidth is 200,
        // leftX is 10 and rightX is 218.
        int columnWidth = (this.field_146294_l - 28) / 2;
        int leftX = this.field_146294_l / 2 - columnWidth - 4;
        int rightX = this.field_146294_l / 2 + 4;
        int y = 32;
        this.field_146292_n.add(new CKButton(1, this.field_146294_l / 2 - 100, y, 200, 20, enabledLabel()));
        y += 28;

        this.field_146292_n.add(new CKButton(6, leftX, y, columnWidth, 20, mousePackLabel()));
        this.field_146292_n.add(new CKButton(5, rightX, y, columnWidth, 20, keyboardPackLabel()));
        y += 24;

        this.field_146292_n.add(new CKButton(4, leftX, y, columnWidth, 20, mouseSoundsLabel()));
        this.field_146292_n.add(new CKButton(3, rightX, y, columnWidth, 20, keyboardSoundsLabel()));
        y += 24;

        this.field_146292_n.add(new CKButton(8, leftX, y, columnWidth, 20, mouseVolumeLabel()));
        this.field_146292_n.add(new CKButton(7, rightX, y, columnWidth, 20, keyboardVolumeLabel()));
        y += 24;

        this.field_146292_n.add(new CKButton(10, leftX, y, columnWidth, 20, mouseAmplifyLabel()));
        this.field_146292_n.add(new CKButton(9, rightX, y, columnWidth, 20, keyboardAmplifyLabel()));
        y += 32;

        // y is 164 here. The preview is square and at least 48, otherwise limited by the room left
        // in the column and below it. With columnWidth 200 and field_146295_m 240, max(92, 40) is
        // 92 and min(104, 92) is 92, so the size is 92.
        int animationSize = Math.max(48, Math.min(columnWidth - 96, Math.max(92, this.field_146295_m - y - 36)));
        // Press animation preview, drawn from the sprite frames
        this.field_146292_n.add(new CKButton(16, leftX, y, animationSize, animationSize, "")
        {
            @Override public void func_146112_a(Minecraft mc, int mouseX, int mouseY)
            {
                // Picks the frame from the audio engine's playback count and the current time. It
                // then draws the whole texture stretched to the button's size, since the texture
                // dimensions passed equal the drawn ones.
                mc.func_110434_K().func_110577_a(FRAMES[animation.frame(CKAudioEngine.getPlaybackCount(), System.nanoTime())]);
                GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                func_146110_a(this.field_146128_h, this.field_146129_i, 0.0F, 0.0F, this.field_146120_f, this.field_146121_g, this.field_146120_f, this.field_146121_g);
            }
            @Override public void func_146113_a(SoundHandler sound) {}
        });
        for(int i = 0; i < 2; i++)
        {
            // i = 0 makes id 12 labeled Mouse and i = 1 makes id 11 labeled Keyboard, stacked 24
            // apart and centred vertically on the preview.
            this.field_146292_n.add(new CKButton(12 - i, leftX + animationSize + 8, y + (animationSize - 44) / 2 + i * 24, Math.min(88, columnWidth - animationSize - 8), 20, i == 0 ? "Mouse" : "Keyboard")
            {
                @Override public void func_146113_a(SoundHandler sound) {}
            });
        }
        this.field_146292_n.add(new CKButton(17, rightX, y, columnWidth, 20, "Add Sounds"));
        this.field_146292_n.add(new CKButton(14, rightX, y + 24, columnWidth, 20, "Copy Sounds Folder Path"));
        this.field_146292_n.add(new CKButton(15, rightX, y + 48, columnWidth, 20, "Rescan Sounds Folder"));
        this.field_146292_n.add(new CKButton(0, rightX, y + 72, columnWidth, 20, "Done"));
        // Advances past whichever is taller: the preview or the four right-hand buttons (3 × 24 +
        // 20 = 92).
        y += Math.max(92, animationSize) + 8;
        this.field_146292_n.add(new CKButton(2, leftX, y, columnWidth, 20, playMenusLabel()));
        this.field_146292_n.add(new CKButton(13, rightX, y, columnWidth, 20, "Reset Defaults"));

        // Narrow screens: stack everything in one column, test buttons beside the preview
        if(this.field_146294_l < 320)
        {
            int compactY = 32;
            for(GuiButton button : this.field_146292_n)
            {
                // Ids 11 and 12 are placed only inside the preview's branch, relative to the
                // preview.
                if(button.field_146127_k == 11 || button.field_146127_k == 12) continue;
                if(button.field_146127_k == 16) compactY += 8;
                button.field_146128_h = 10; button.field_146129_i = compactY;
                if(button.field_146127_k == 16)
                {
                    // Shrinks the preview so the test buttons fit beside it. For field_146294_l
                    // 300 it is min(96, 196) = 96, and the test buttons start at x 114.
                    button.field_146120_f = button.field_146121_g = Math.min(96, this.field_146294_l - 104);
                    for(GuiButton other : this.field_146292_n)
                    {
                        if(other.field_146127_k == 11 || other.field_146127_k == 12)
                        {
                            other.field_146128_h = 18 + button.field_146120_f;
                            other.field_146129_i = compactY + (button.field_146121_g - 44) / 2 + (other.field_146127_k == 11 ? 24 : 0);
                            other.field_146120_f = Math.min(88, this.field_146294_l - other.field_146128_h - 10);
                        }
                    }
                    compactY += button.field_146121_g + 8;
                    continue;
                }
                button.field_146120_f = this.field_146294_l - 20; compactY += 24;
            }
            // compactY has already moved past the last button, so stepping back 24 gives that
            // button's y, which is what y holds in the wide layout.
            y = compactY - 24;
        }

        // Content ends at y + 20 and the visible band ends at field_146295_m - 8. For y 292 and
        // field_146295_m 240, maxScroll is 80.
        this.maxScroll = Math.max(0, y + 20 - (this.field_146295_m - 8));
        // Rebuilds from Reset Defaults or Rescan keep the current scroll, clamped in case the
        // content got shorter.
        this.scroll = Math.min(this.scroll, this.maxScroll);
        // Remember unscrolled positions so scrolling can offset them
        for(GuiButton button : this.field_146292_n) this.positions.put(button.field_146127_k, button.field_146129_i);
        this.updatePositions();
    }
    private void updatePositions()
    {
        // Requires positions to hold every button id. A button added after the positions were
        // stored would make get return null, and the unboxing would throw.
        for(GuiButton button : this.field_146292_n) button.field_146129_i = this.positions.get(button.field_146127_k) - this.scroll;
    }
    @Override public void func_146274_d() throws IOException
    {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if(wheel != 0)
        {
            // Only the wheel's direction counts. Each event moves 18 units, up for positive
            // values, and the result is clamped to 0..maxScroll.
            this.scroll = Math.max(0, Math.min(this.maxScroll, this.scroll - Integer.signum(wheel) * 18));
            this.updatePositions();
        }
    }
    @Override protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException
    {
        // Ignore clicks outside the scrollable area
        if(mouseY >= 30 && mouseY < this.field_146295_m - 8) super.func_73864_a(mouseX, mouseY, button);
    }
    @Override protected void func_146284_a(GuiButton button) throws IOException
    {
        CKConfig config = CreamyKeys.CONFIG;
        // With no config loaded, nothing happens, including the final save.
        if(config == null) return;
        if(button.field_146127_k == 0)
        {
            // Done saves and returns early, so it skips the sanitize and validation that every
            // other branch goes through.
            config.save();
            this.field_146297_k.func_147108_a(this.parent);
            return;
        }
        else if(button.field_146127_k == 1)
        {
            config.enabled = !config.enabled;
            button.field_146126_j = enabledLabel();
        }
        else if(button.field_146127_k == 2)
        {
            config.playInMenus = !config.playInMenus;
            button.field_146126_j = playMenusLabel();
        }
        else if(button.field_146127_k == 3)
        {
            config.keyboardSounds = !config.keyboardSounds;
            button.field_146126_j = keyboardSoundsLabel();
        }
        else if(button.field_146127_k == 4)
        {
            config.mouseSounds = !config.mouseSounds;
            button.field_146126_j = mouseSoundsLabel();
        }
        else if(button.field_146127_k == 5)
        {
            // Pack buttons cycle through the scanner's packs, going backwards when func_146272_n()
            // is true, and then play the matching test sound.
            config.keyboardPrimary = func_146272_n() ? CKKeyboardScanner.previousPack(config.keyboardPrimary) : CKKeyboardScanner.nextPack(config.keyboardPrimary);
            button.field_146126_j = keyboardPackLabel();
            KeySoundHandler.testPrimary();
        }
        else if(button.field_146127_k == 6)
        {
            config.keyboardSecondary = func_146272_n() ? CKKeyboardScanner.previousPack(config.keyboardSecondary) : CKKeyboardScanner.nextPack(config.keyboardSecondary);
            // The Mouse Pack button edits keyboardSecondary, and every mouse-side button plays
            // testSecondary.
            button.field_146126_j = mousePackLabel();
            KeySoundHandler.testSecondary();
        }
        else if(button.field_146127_k == 7)
        {
            config.volumeKeyboard = adjustPercent(config.volumeKeyboard);
            button.field_146126_j = keyboardVolumeLabel();
            KeySoundHandler.testPrimary();
        }
        else if(button.field_146127_k == 8)
        {
            config.volumeMouse = adjustPercent(config.volumeMouse);
            button.field_146126_j = mouseVolumeLabel();
            KeySoundHandler.testSecondary();
        }
        else if(button.field_146127_k == 9)
        {
            config.amplifyKeyboard = adjustAmplify(config.amplifyKeyboard);
            button.field_146126_j = keyboardAmplifyLabel();
            KeySoundHandler.testPrimary();
        }
        else if(button.field_146127_k == 10)
        {
            config.amplifyMouse = adjustAmplify(config.amplifyMouse);
            button.field_146126_j = mouseAmplifyLabel();
            KeySoundHandler.testSecondary();
        }
        else if(button.field_146127_k == 11 || button.field_146127_k == 16)
        {
            // Clicking the preview plays the same primary test as the Keyboard button.
            KeySoundHandler.testPrimary();
        }
        else if(button.field_146127_k == 12)
        {
            KeySoundHandler.testSecondary();
        }
        else if(button.field_146127_k == 13)
        {
            resetDefaults(config);
            // Rebuilds the layout so every label reflects the reset values.
            this.func_73866_w_();
        }
        else if(button.field_146127_k == 14)
        {
            this.func_146275_d(CKKeyboardScanner.getKeyboardsDir().toString());
            button.field_146126_j = "Path Copied";
        }
        else if(button.field_146127_k == 17)
        {
            try
            {
                Desktop.getDesktop().open(CKKeyboardScanner.getKeyboardsDir().toFile());
            }
            catch(IOException | RuntimeException e)
            {
                CreamyKeys.LOGGER.warn("Could not open sounds folder", e);
                // When the folder can't be opened, falls back to the same call button 14 makes
                // with the folder path.
                this.func_146275_d(CKKeyboardScanner.getKeyboardsDir().toString());
            }
        }
        else if(button.field_146127_k == 15)
        {
            CKAudioEngine.clearCache();
            // The cache is cleared before rescanning, and the config is checked against the new
            // scan before labels are rebuilt.
            CKKeyboardScanner.scanNow();
            CKKeyboardScanner.ensureConfigValid(config);
            this.func_73866_w_();
        }
        // Runs after every branch except Done, including ids that match no branch.
        config.sanitize();
        CKKeyboardScanner.ensureConfigValid(config);
        config.save();
    }
    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, "CreamyKeys", this.field_146294_l / 2, 12, 16777215);
        ScaledResolution resolution = new ScaledResolution(this.field_146297_k);
        int scale = resolution.func_78325_e();
        // Clip buttons below the title while scrolling
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // GL scissor coordinates are framebuffer pixels counted from the bottom. Multiplied by the
        // scale factor, this keeps scaled rows 30 to field_146295_m - 8, the same band the click
        // filter accepts.
        GL11.glScissor(0, 8 * scale, this.field_146297_k.field_71443_c, Math.max(0, this.field_146295_m - 38) * scale);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }
    @Override public boolean func_73868_f()
    {
        return false;
    }
    @Override public void func_146281_b()
    {
        CreamyKeys.CONFIG.save();
        CKAudioEngine.clearCache();
        CKKeyboardScanner.warmup(CreamyKeys.CONFIG);
    }
    private static void resetDefaults(CKConfig config)
    {
        config.enabled = true;
        config.keyboardSounds = true;
        config.mouseSounds = true;
        config.playInMenus = true;
        // Pack names go back to fixed ids. The action handler runs sanitize and ensureConfigValid
        // right after this.
        config.keyboardPrimary = "cherrymx_black_pbt";
        config.keyboardSecondary = "cherrymx_blue_abs_2";
        config.volumeKeyboard = 1.0F;
        config.volumeMouse = 1.0F;
        config.volumeMaster = 1.0F;
        // Pushes the master volume to the audio engine at once, since nothing else in the reset
        // path does.
        CKAudioEngine.setVolume(1.0F);
        config.amplifyKeyboard = 1;
        config.amplifyMouse = 1;
    }
    private static float adjustPercent(float current)
    {
        // Steps by 10 percentage points, down when func_146272_n() is true, and wraps around. 0.95
        // becomes 105 and then 0.0, while 0.0 stepping down becomes -10 and then 1.0.
        int v = Math.round(current * 100.0F) + (func_146272_n() ? -10 : 10);
        if(v < 0) v = 100;
        if(v > 100) v = 0;
        return v / 100.0F;
    }
    private static int adjustAmplify(int current)
    {
        // Cycles 1 to 16 with wraparound, so 16 stepping up becomes 1 and 1 stepping down becomes
        // 16.
        int v = current + (func_146272_n() ? -1 : 1);
        if(v < 1) v = 16;
        if(v > 16) v = 1;
        return v;
    }
    private static String enabledLabel()
    {
        return "Enabled: " + onOff(CreamyKeys.CONFIG.enabled);
    }
    private static String playMenusLabel()
    {
        return "Menus: " + onOff(CreamyKeys.CONFIG.playInMenus);
    }
    private static String keyboardSoundsLabel()
    {
        return "Keyboard: " + onOff(CreamyKeys.CONFIG.keyboardSounds);
    }
    private static String mouseSoundsLabel()
    {
        return "Mouse: " + onOff(CreamyKeys.CONFIG.mouseSounds);
    }
    private static String keyboardPackLabel()
    {
        return "Keyboard Pack: " + shortPack(CreamyKeys.CONFIG.keyboardPrimary);
    }
    private static String mousePackLabel()
    {
        return "Mouse Pack: " + shortPack(CreamyKeys.CONFIG.keyboardSecondary);
    }
    private static String keyboardVolumeLabel()
    {
        // A volume of 0.7 shows as 70%.
        return "Keyboard Volume: " + Math.round(CreamyKeys.CONFIG.volumeKeyboard * 100.0F) + "%";
    }
    private static String mouseVolumeLabel()
    {
        return "Mouse Volume: " + Math.round(CreamyKeys.CONFIG.volumeMouse * 100.0F) + "%";
    }
    private static String keyboardAmplifyLabel()
    {
        return "Keyboard Amplify: " + CreamyKeys.CONFIG.amplifyKeyboard + "x";
    }
    private static String mouseAmplifyLabel()
    {
        return "Mouse Amplify: " + CreamyKeys.CONFIG.amplifyMouse + "x";
    }
    private static String shortPack(String pack)
    {
        if(pack == null) return "none";
        // Strips the prefix and underscores, so cherrymx_blue_abs_2 shows as blue abs 2.
        return pack.replace("cherrymx_", "").replace('_', ' ');
    }
    private static String onOff(boolean value)
    {
        return value ? "ON" : "OFF";
    }
}
