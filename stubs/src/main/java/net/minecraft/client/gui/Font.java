// Stand-in for the game's Font: plain, for running the mod without the game.
package net.minecraft.client.gui;

/**
 * The game's font measures each glyph rather than a fixed width.
 */
public class Font {
    /** Width in GUI pixels: 6 per character. */
    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
