package me.elroto.creamykeys.screen;

/**
 * Geometry for the CreamyKeys settings screen: where the columns sit,
 * how tall everything is, and how far it scrolls.
 */
public final class CKSettingsLayout {
    public static final int BUTTON_HEIGHT = 20;
    public static final int ROW_GAP = 2;
    public static final int SECTION_GAP = 4;
    public static final int FOOTER_GAP = 12;

    // Two-column body needs this much width before the rows split.
    public static final int MIN_TWO_COL_WIDTH = 360;

    // Width reserved beside the preview, and the gap next to it.
    public static final int TEST_BUTTON_WIDTH = 88;
    public static final int PREVIEW_GAP = 8;

    public final boolean twoCol;
    public final int contentTop;
    public final int contentBottom;
    public final int contentHeight;
    public final int viewHeight;
    public final int maxScroll;

    public final int previewSize;
    public final int footerY;
    public final int scrollbarHeight;

    public final int xLeft, xRight, wCol;
    public final int xCenter, wCenter;

    public CKSettingsLayout(int width, int height, int rowCount, int folderCount) {
        int top = 24;
        int bottom = height - 6;

        // Prefer the spacing above when it fits, compress it for small
        // windows, and finally let the viewport use the entire screen.
        if (bottom <= top + BUTTON_HEIGHT) {
            top = 20;
            bottom = height - 4;
        }
        if (bottom <= top + BUTTON_HEIGHT) {
            top = 0;
            bottom = height;
        }
        contentTop = top;
        contentBottom = bottom;

        // Height 240 gives top 24, bottom 234, viewport 210.
        int viewport = Math.max(0, bottom - contentTop);
        int margin = 10;
        int scrollBar = 12;
        // Width 400 gives usable 368, wCol (368-8)/2 = 180, xRight 10+180+8 = 198.
        int usable = Math.max(0, width - margin * 2 - scrollBar);

        twoCol = width >= MIN_TWO_COL_WIDTH;
        int gap = 8;
        wCol = twoCol ? (usable - gap) / 2 : 0;
        xLeft = twoCol ? margin : 0;
        xRight = twoCol ? xLeft + wCol + gap : 0;

        // Clamped to 60..220, so it can exceed usable on tiny widths and xCenter can go negative.
        wCenter = Math.max(60, Math.min(220, usable));
        xCenter = (width - wCenter) / 2;

        int mainHeight = rowY(rowCount - 1) + BUTTON_HEIGHT + FOOTER_GAP - contentTop;
        // Each folder row takes 22 (20 plus gap), with the last gap dropped; zero folders gives
        // -2.
        int gridReserve = folderCount * (BUTTON_HEIGHT + ROW_GAP) - ROW_GAP;
        int footerColumnReserve = twoCol
                ? Math.max(gridReserve, viewport - mainHeight)
                : 92;
        // At least 48 even when the column is too narrow beside the test button.
        previewSize = Math.max(48, Math.min((twoCol ? wCol : wCenter) - TEST_BUTTON_WIDTH - PREVIEW_GAP, footerColumnReserve));
        int footerHeight = twoCol
                ? Math.max(gridReserve, previewSize)
                : previewSize + PREVIEW_GAP + gridReserve;
        contentHeight = mainHeight + footerHeight;
        maxScroll = Math.max(0, contentHeight - viewport);
        // Thumb is proportional: viewport 210 with content 420 gives 105, kept within
        // 12..viewport.
        scrollbarHeight = Math.max(12, Math.min(viewport,
                (int) Math.floor((float) viewport / contentHeight * viewport)));
        footerY = rowY(rowCount - 1) + BUTTON_HEIGHT + FOOTER_GAP;
        viewHeight = viewport;
    }

    /** Thumb top for the current scroll offset. */
    public int scrollbarY(int scroll) {
        int track = viewHeight - scrollbarHeight;
        // With maxScroll 0 and scroll 0 the ratio is NaN, which Math.round turns into 0.
        return track <= 0 ? contentTop : contentTop
                + Math.round((float) scroll / maxScroll * track);
    }

    /**
     * Row 0 sits at contentTop, row 1 at +24, and each later row 22 further down.
     */
    public int rowY(int row) {
        return row == 0
                ? contentTop
                : contentTop + BUTTON_HEIGHT + SECTION_GAP + (row - 1) * (BUTTON_HEIGHT + ROW_GAP);
    }
}
