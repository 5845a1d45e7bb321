// Stand-in for the game's GuiGraphics: plain, for running the mod without the game.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Draws into a BufferedImage, one image pixel per GUI pixel, so a frame can be written as PNG.
 * Items and textures are the game's and the host mod's art: they draw as blank placeholders.
 */
public class GuiGraphics {
    public final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        paint(color).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * The shadow flag is ignored; the game draws a drop shadow when it is true.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        paint(color).drawString(text, x, y + 7);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /**
     * This replaces the clip and resets the transform; the game stacks scissor areas, nesting them
     * by intersection, and disabling pops one.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        graphics.setTransform(new AffineTransform());
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void m_280618_() {
        graphics.setClip(null);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        m_280509_(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        m_280509_(x, y, x + width, y + height, 0xFF5A5A6E);
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        int width = font.m_92895_(text.getString()) + 6;
        m_280509_(x + 8, y - 14, x + 8 + width, y - 1, 0xF0100010);
        m_280614_(font, text, x + 11, y - 11, 0xFFFFFFFF, false);
    }

    private Graphics2D paint(int color) {
        graphics.setTransform(pose.last());
        graphics.setColor(new Color(color, true));
        return graphics;
    }
}
