// Stand-in for the game's Screen: plain, for running the mod without the game.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    public int f_96543_;
    public int f_96544_;
    public Font f_96547_;

    protected Screen(Component title) {
        this.title = title;
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** Called by the host for a key press; Escape (256) closes the screen. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; the game first asks the screen whether Escape may close it.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** Called by the host for a mouse button release. */
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    /** Called by the host for a drag with a mouse button held. */
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        return false;
    }
}
