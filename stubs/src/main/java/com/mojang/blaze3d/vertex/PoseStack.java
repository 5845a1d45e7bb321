// Stand-in for the game's PoseStack: plain, for running the mod without the game.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of 2D transforms; GuiGraphics draws through the top one. */
public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new AffineTransform());
    }

    public AffineTransform last() {
        return stack.peek();
    }

    public void m_85836_() {
        stack.push(new AffineTransform(stack.peek()));
    }

    public void m_252880_(float x, float y, float z) {
        stack.peek().translate(x, y);
    }

    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y);
    }

    public void m_85849_() {
        stack.pop();
    }
}
