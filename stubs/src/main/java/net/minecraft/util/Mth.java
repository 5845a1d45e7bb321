// Stand-in for the game's Mth: plain, for running the mod without the game.
package net.minecraft.util;

public class Mth {
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}
