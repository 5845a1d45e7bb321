// Stand-in for the game's InputConstants: plain, for running the mod without the game.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public enum Type { KEYSYM, MOUSE }

    /** GLFW key codes held down now; the host's key input keeps it. */
    public static final Set<Integer> HELD = new HashSet<>();

    public static boolean m_84830_(long window, int key) {
        return HELD.contains(key);
    }
}
