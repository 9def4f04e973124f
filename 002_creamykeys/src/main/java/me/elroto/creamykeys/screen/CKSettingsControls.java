/*
 * Shares the settings screen's logic between both game versions, which differ only in widgets. A
 * screen calls place with a Placer that builds one widget per control, and keeps the returned
 * layout for scroll, isInsideContent and isPreviewClick. Presses go to press or, for the sliders,
 * setVolume; each edits CreamyKeysClient.CONFIG, plays a sample where the setting is a sound, then
 * clamps, checks the pack names and saves. The label returned tells the screen how to refresh;
 * closed saves once more and re-prepares the chosen packs.
 */
package me.elroto.creamykeys.screen;

import java.awt.Desktop;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import me.elroto.creamykeys.CreamyKeys;
import me.elroto.creamykeys.client.CKAudioEngine;
import me.elroto.creamykeys.client.CKKeyboardScanner;
import me.elroto.creamykeys.client.CreamyKeysClient;
import me.elroto.creamykeys.client.KeySoundHandler;
import me.elroto.creamykeys.config.CKConfig;

/**
 * What the settings screens of both game versions share: their controls, where each sits in a
 * CKSettingsLayout, their labels and what pressing them does. Each change is saved at once.
 */
public final class CKSettingsControls {
    /**
     * Every control either screen can show; place, press, label and isTest switch on these.
     */
    public enum Control {
        ENABLED, MENUS, KEYBOARD, MOUSE, KEYBOARD_PACK, MOUSE_PACK, KEYBOARD_VOLUME, MOUSE_VOLUME,
        KEYBOARD_AMPLIFY, MOUSE_AMPLIFY, KEYBOARD_TEST, MOUSE_TEST, PREVIEW, RESET, ADD_SOUNDS,
        COPY_PATH, RESCAN, DONE
    }

    /** Mouse on the left and keyboard on the right, as in the two-column layout. */
    private static final Control[][] ROWS = {
            {Control.ENABLED},
            {Control.MOUSE_PACK, Control.KEYBOARD_PACK},
            {Control.MOUSE, Control.KEYBOARD},
            {Control.MOUSE_VOLUME, Control.KEYBOARD_VOLUME},
            {Control.MOUSE_AMPLIFY, Control.KEYBOARD_AMPLIFY},
            {Control.MENUS, Control.RESET},
            {Control.DONE}
    };
    /**
     * Top-to-bottom order of the folder buttons.
     */
    private static final Control[] FOLDER = {Control.ADD_SOUNDS, Control.COPY_PATH, Control.RESCAN};

    /**
     * Called once for each control with its position in content coordinates, before any scroll is
     * taken off.
     */
    public interface Placer {
        void place(Control control, int x, int y, int width, int height);
    }

    private CKSettingsControls() {}

    /**
     * Lays the controls out for the screen size: rows (one control a row under
     * MIN_TWO_COL_WIDTH), then the footer with the preview, its test buttons and the folder buttons.
     */
    public static CKSettingsLayout place(int width, int height, Placer placer) {
        // Below MIN_TWO_COL_WIDTH each pair of ROWS splits into two rows, mouse first.
        boolean twoCol = width >= CKSettingsLayout.MIN_TWO_COL_WIDTH;
        List<Control[]> rows = new ArrayList<>();
        // Seven rows become twelve in one column: two single rows plus five pairs split in two.
        for (Control[] row : ROWS) {
            if (twoCol || row.length == 1) rows.add(row);
            else for (Control control : row) rows.add(new Control[]{control});
        }
        // The layout gets only the row and folder-button counts and supplies every position used
        // below.
        CKSettingsLayout layout = new CKSettingsLayout(width, height, rows.size(), FOLDER.length);
        int h = CKSettingsLayout.BUTTON_HEIGHT;
        for (int i = 0; i < rows.size(); i++) {
            Control[] row = rows.get(i);
            // A single control spans the centred width.
            if (row.length == 1) {
                placer.place(row[0], layout.xCenter, layout.rowY(i), layout.wCenter, h);
            } else {
                placer.place(row[0], layout.xLeft, layout.rowY(i), layout.wCol, h);
                placer.place(row[1], layout.xRight, layout.rowY(i), layout.wCol, h);
            }
        }
        // The footer starts at the left column, or at the centred column when there is one.
        int x = twoCol ? layout.xLeft : layout.xCenter;
        int columnWidth = twoCol ? layout.wCol : layout.wCenter;
        int size = layout.previewSize;
        placer.place(Control.PREVIEW, x, layout.footerY, size, size);
        // Mouse on top and Keyboard 24 below, centred on the preview.
        int testX = x + size + CKSettingsLayout.PREVIEW_GAP;
        // The width is capped so the test buttons fit between the preview and the column's edge.
        int testWidth = Math.min(CKSettingsLayout.TEST_BUTTON_WIDTH, columnWidth - size - CKSettingsLayout.PREVIEW_GAP);
        // With a 92 px preview the pair starts (92 - 44) / 2 = 24 px below the footer's top.
        int testY = layout.footerY + (size - 44) / 2;
        placer.place(Control.MOUSE_TEST, testX, testY, testWidth, h);
        placer.place(Control.KEYBOARD_TEST, testX, testY + 24, testWidth, h);
        // Beside the preview with two columns, under it with one.
        int folderX = twoCol ? layout.xRight : layout.xCenter;
        int folderY = twoCol ? layout.footerY : layout.footerY + size + CKSettingsLayout.PREVIEW_GAP;
        for (int i = 0; i < FOLDER.length; i++) {
            // Each folder button sits one button height plus a row gap below the previous.
            placer.place(FOLDER[i], folderX, folderY + i * (h + CKSettingsLayout.ROW_GAP), columnWidth, h);
        }
        return layout;
    }

    /**
     * Half-open: a point on contentBottom is outside.
     */
    public static boolean isInsideContent(CKSettingsLayout layout, double y) {
        return y >= layout.contentTop && y < layout.contentBottom;
    }

    /**
     * footerY is in content coordinates, so the scroll is taken off to compare with a screen
     * position.
     */
    public static boolean isPreviewClick(CKSettingsLayout layout, int scroll, double x, double y) {
        int left = layout.twoCol ? layout.xLeft : layout.xCenter;
        int top = layout.footerY - scroll;
        return x >= left && y >= top && x < left + layout.previewSize && y < top + layout.previewSize;
    }

    /**
     * Each wheel step moves 18px whatever its size, clamped to 0..maxScroll.
     */
    public static int scroll(CKSettingsLayout layout, int scroll, double vertical) {
        // Positive wheel values scroll up: from 10 px, a step up gives max(0, 10 - 18) = 0.
        return Math.max(0, Math.min(layout.maxScroll, scroll - (int) Math.signum(vertical) * 18));
    }

    /**
     * The two test buttons and the preview, whose only effect is to play a sound.
     */
    public static boolean isTest(Control control) {
        return control == Control.KEYBOARD_TEST || control == Control.MOUSE_TEST || control == Control.PREVIEW;
    }

    /**
     * Any control other than KEYBOARD_VOLUME reads the mouse volume.
     */
    public static double volume(Control control) {
        CKConfig config = CreamyKeysClient.CONFIG;
        return control == Control.KEYBOARD_VOLUME ? config.volumeKeyboard : config.volumeMouse;
    }

    public static void setVolume(Control control, double value) {
        CKConfig config = CreamyKeysClient.CONFIG;
        // Rounds the slider to hundredths: 0.456 becomes 0.46.
        float volume = Math.round(value * 100.0D) / 100.0F;
        if (control == Control.KEYBOARD_VOLUME) {
            config.volumeKeyboard = volume;
            // Plays a sample at the new volume.
            KeySoundHandler.playPrimary();
        } else {
            config.volumeMouse = volume;
            KeySoundHandler.playSecondary();
        }
        saveValid(config);
    }

    /**
     * Runs a control other than Done and the volume sliders. Returns the pressed control's new
     * label, or null when the whole screen must be built again.
     */
    public static String press(Control control, boolean shift, Consumer<String> clipboard) {
        CKConfig config = CreamyKeysClient.CONFIG;
        // With no config, nothing changes and nothing is saved.
        if (config == null) return label(control);
        // Stays null unless a case sets its own text; label(control) is used then.
        String label = null;
        switch (control) {
            case ENABLED -> config.enabled = !config.enabled;
            case MENUS -> config.playInMenus = !config.playInMenus;
            case KEYBOARD -> config.keyboardSounds = !config.keyboardSounds;
            case MOUSE -> config.mouseSounds = !config.mouseSounds;
            case KEYBOARD_PACK -> {
                // Shift steps to the previous pack instead of the next.
                config.keyboardPrimary = shift ? CKKeyboardScanner.previousPack(config.keyboardPrimary) : CKKeyboardScanner.nextPack(config.keyboardPrimary);
                KeySoundHandler.playPrimary();
            }
            case MOUSE_PACK -> {
                config.keyboardSecondary = shift ? CKKeyboardScanner.previousPack(config.keyboardSecondary) : CKKeyboardScanner.nextPack(config.keyboardSecondary);
                KeySoundHandler.playSecondary();
            }
            case KEYBOARD_AMPLIFY -> {
                config.amplifyKeyboard = adjustAmplify(config.amplifyKeyboard, shift);
                KeySoundHandler.playPrimary();
            }
            case MOUSE_AMPLIFY -> {
                config.amplifyMouse = adjustAmplify(config.amplifyMouse, shift);
                KeySoundHandler.playSecondary();
            }
            // The preview plays the keyboard pack.
            case KEYBOARD_TEST, PREVIEW -> KeySoundHandler.playPrimary();
            case MOUSE_TEST -> KeySoundHandler.playSecondary();
            case RESET -> {
                resetDefaults(config);
                // resetDefaults has saved already; null makes the screen rebuild every label.
                return null;
            }
            case COPY_PATH -> {
                clipboard.accept(CKKeyboardScanner.getKeyboardsDir().toString());
                // This label stays until the screen is built again.
                label = "Path Copied";
            }
            case ADD_SOUNDS -> {
                try {
                    Desktop.getDesktop().open(CKKeyboardScanner.getKeyboardsDir().toFile());
                } catch (IOException | RuntimeException e) {
                    CreamyKeys.LOGGER.warn("Could not open sounds folder", e);
                    clipboard.accept(CKKeyboardScanner.getKeyboardsDir().toString());
                }
            }
            case RESCAN -> {
                // Clears decoded sounds first, so files changed on disk are decoded again.
                CKAudioEngine.clearCache();
                CKKeyboardScanner.scanNow();
            }
            default -> {}
        }
        // Every press but Reset saves here, tests included, and the pack check may replace a pack
        // name first.
        saveValid(config);
        // After a rescan the pack list, and so the labels, may have changed, hence a full rebuild.
        return control == Control.RESCAN ? null : label != null ? label : label(control);
    }

    /**
     * Saves on closing and decodes the selected packs again with the final settings.
     */
    public static void closed() {
        CreamyKeysClient.CONFIG.save();
        // Clearing first makes warmup decode the chosen packs with the final settings.
        CKAudioEngine.clearCache();
        CKKeyboardScanner.warmup(CreamyKeysClient.CONFIG);
    }

    public static String label(Control control) {
        CKConfig config = CreamyKeysClient.CONFIG;
        return switch (control) {
            case ENABLED -> "Enabled: " + onOff(config.enabled);
            case MENUS -> "Menus: " + onOff(config.playInMenus);
            case KEYBOARD -> "Keyboard: " + onOff(config.keyboardSounds);
            case MOUSE -> "Mouse: " + onOff(config.mouseSounds);
            case KEYBOARD_PACK -> "Keyboard Pack: " + shortPack(config.keyboardPrimary);
            case MOUSE_PACK -> "Mouse Pack: " + shortPack(config.keyboardSecondary);
            // Shown as a whole percentage: 0.455 rounds to 46 %.
            case KEYBOARD_VOLUME -> "Keyboard Volume: " + Math.round(config.volumeKeyboard * 100.0F) + "%";
            case MOUSE_VOLUME -> "Mouse Volume: " + Math.round(config.volumeMouse * 100.0F) + "%";
            case KEYBOARD_AMPLIFY -> "Keyboard Amplify: " + config.amplifyKeyboard + "x";
            case MOUSE_AMPLIFY -> "Mouse Amplify: " + config.amplifyMouse + "x";
            case KEYBOARD_TEST -> "Keyboard";
            case MOUSE_TEST -> "Mouse";
            case PREVIEW -> "";
            case RESET -> "Reset Defaults";
            case ADD_SOUNDS -> "Add Sounds";
            case COPY_PATH -> "Copy Sounds Folder Path";
            case RESCAN -> "Rescan Sounds Folder";
            case DONE -> "Done";
        };
    }

    /**
     * Clamping and the pack check run before the write, so the saved file holds only values in
     * range.
     */
    private static void saveValid(CKConfig config) {
        config.sanitize();
        CKKeyboardScanner.ensureConfigValid(config);
        config.save();
    }

    /**
     * Copies the defaults field by field into the live object, which keeps the file path only load
     * sets; a new CKConfig has none.
     */
    private static void resetDefaults(CKConfig config) {
        CKConfig defaults = new CKConfig();
        config.enabled = defaults.enabled;
        config.keyboardSounds = defaults.keyboardSounds;
        config.mouseSounds = defaults.mouseSounds;
        config.playInMenus = defaults.playInMenus;
        config.keyboardPrimary = defaults.keyboardPrimary;
        config.keyboardSecondary = defaults.keyboardSecondary;
        config.volumeKeyboard = defaults.volumeKeyboard;
        config.volumeMouse = defaults.volumeMouse;
        config.volumeMaster = defaults.volumeMaster;
        // Master volume also goes to the audio engine at once.
        CKAudioEngine.setVolume(config.volumeMaster);
        config.amplifyKeyboard = defaults.amplifyKeyboard;
        config.amplifyMouse = defaults.amplifyMouse;
        saveValid(config);
    }

    private static int adjustAmplify(int current, boolean back) {
        // Forward from 16 gives 17, wrapped to 1; back from 1 gives 0, wrapped to 16.
        int v = current + (back ? -1 : 1);
        // Cycles through 1..16, wrapping at both ends.
        if (v < 1) v = 16;
        if (v > 16) v = 1;
        return v;
    }

    private static String shortPack(String pack) {
        // With no pack set the label reads "none".
        if (pack == null) return "none";
        // "cherrymx_blue_abs_2" becomes "blue abs 2".
        return pack.replace("cherrymx_", "").replace('_', ' ');
    }

    private static String onOff(boolean value) {
        return value ? "ON" : "OFF";
    }
}
