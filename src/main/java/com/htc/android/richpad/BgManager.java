/*
 * Maps a stored background index to one of three parallel drawable tables: the page picture, the
 * grid thumbnail and the gallery picture. Every lookup first passes the index through ensureIndex,
 * so a note with a missing or stale background value still gets bj0 rather than an out-of-range
 * read.
 */
package com.htc.android.richpad;

/**
 * The note backgrounds bj0 to bj13: each has a full picture (bjN, with bjN_left and bjN_right for
 * a wide wallpaper), a grid thumbnail (bjN_lie) and a gallery picture (bjN_bg).
 */
public class BgManager {
    /**
     * The three tables are parallel and hold 14 entries each; ensureIndex bounds by this table's
     * length, so the other two must never be shorter.
     */
    private static final int[] sBigbgs = {
        R.drawable.bj0, R.drawable.bj1, R.drawable.bj2, R.drawable.bj3, R.drawable.bj4,
        R.drawable.bj5, R.drawable.bj6, R.drawable.bj7, R.drawable.bj8, R.drawable.bj9,
        R.drawable.bj10, R.drawable.bj11, R.drawable.bj12, R.drawable.bj13
    };
    private static final int[] sThumbnails = {
        R.drawable.bj0_lie, R.drawable.bj1_lie, R.drawable.bj2_lie, R.drawable.bj3_lie,
        R.drawable.bj4_lie, R.drawable.bj5_lie, R.drawable.bj6_lie, R.drawable.bj7_lie,
        R.drawable.bj8_lie, R.drawable.bj9_lie, R.drawable.bj10_lie, R.drawable.bj11_lie,
        R.drawable.bj12_lie, R.drawable.bj13_lie
    };
    private static final int[] sGalleryBgs = {
        R.drawable.bj0_bg, R.drawable.bj1_bg, R.drawable.bj2_bg, R.drawable.bj3_bg,
        R.drawable.bj4_bg, R.drawable.bj5_bg, R.drawable.bj6_bg, R.drawable.bj7_bg,
        R.drawable.bj8_bg, R.drawable.bj9_bg, R.drawable.bj10_bg, R.drawable.bj11_bg,
        R.drawable.bj12_bg, R.drawable.bj13_bg
    };

    public static int getCount() {
        return sBigbgs.length;
    }

    /** Any value that is not a background index, such as the default -1, becomes 0. */
    public static long ensureIndex(long index) {
        // Example: -1 and 14 both give 0, while 5 stays 5.
        return index < 0 || index >= sBigbgs.length ? 0 : index;
    }

    public static int getThumbnail(long index) {
        return sThumbnails[(int) ensureIndex(index)];
    }

    public static int getBigbg(long index) {
        return sBigbgs[(int) ensureIndex(index)];
    }

    /**
     * Returns the gallery picture (bjN_bg), not the full page picture; the int argument widens to
     * long for ensureIndex.
     */
    public static int getBigbg_t(int index) {
        return sGalleryBgs[(int) ensureIndex(index)];
    }
}
