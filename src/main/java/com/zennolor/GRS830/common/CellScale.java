/*
 * Immutable pairing of a per-cell pixel scale with a marker pixel size.
 */
package com.zennolor.GRS830.common;

public class CellScale
{
    public final int size;
    public final int scale;

    CellScale(int scale, int size)
    {
        this.scale = scale;
        this.size = size;
    }
}
