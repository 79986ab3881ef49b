package com.dranerel.officetradechart.helper;

/**
 * The colours that the charts give their data sets, in turn.
 */
public class ApartColor {
    public static final int[] SMALL_COLORS = {0xFF1976D2, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA};
}
