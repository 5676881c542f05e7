/*
 * Maps plane coordinates to 100 m grid cells. A cell is identified by a 64-bit id whose high half
 * is the north cell index and whose low half is the east cell index, returned as decimal text.
 */
package com.tj.cn.commonutils.utils.geo;

/**
 * 按平面坐标划分网格，网格号rid = (北向格号 << 32) | 东向格号，以十进制文本表示
 */
public class CutToRid {
    //网格边长（米）
    private static final double CELL_SIZE = 100.0;

    //北坐标所在格号（rid高32位）
    public static int north2High(double north) {
        // floor puts negative coordinates in the cell below: -50 gives -1, not 0.
        return (int) Math.floor(north / CELL_SIZE);
    }

    //东坐标所在格号（rid低32位）
    public static int east2Low(double east) {
        return (int) Math.floor(east / CELL_SIZE);
    }

    /**
     * This takes (east, north), but combineInt2Rid takes (north, east). combine2Rid(250, 1234)
     * gives cells 12 and 2, and the id 12*2^32+2 = 51539607554.
     */
    public static String combine2Rid(double east, double north) {
        return combineInt2Rid(north2High(north), east2Low(east));
    }

    public static String combineInt2Rid(int highNorth, int lowEast) {
        // Masking lowEast keeps a negative east index from filling the high half: north 1 and east
        // -1 give 0x1FFFFFFFF = 8589934591.
        long rid = ((long) highNorth << 32) | (lowEast & 0xFFFFFFFFL);
        return String.valueOf(rid);
    }
}
