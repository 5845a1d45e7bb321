// Stand-in for the host mod's flow overlay: plain, for running the mod without the game.
package cursedfate.client.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class FlowOverlayOverlay {
    /** Tints the whole screen. */
    @SubscribeEvent
    public static void eventHandler(RenderGuiEvent.Pre event) {
        GuiGraphics graphics = event.getGuiGraphics();
        graphics.m_280509_(0, 0, graphics.image.getWidth(), graphics.image.getHeight(), 0x302A6CFF);
    }
}
