// Stand-in for the game's Window: plain, for running the mod without the game.
package com.mojang.blaze3d.platform;

public class Window {
    private final long handle;

    public Window(long handle) {
        this.handle = handle;
    }

    public long m_85439_() {
        return handle;
    }
}
