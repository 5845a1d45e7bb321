// Stand-in for the host mod's main class: plain, for running the mod without the game.
package cursedfate;

import cursedfate.client.screens.FlowOverlayOverlay;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.simple.SimpleChannel;

public class CursedfateMod {
    public static final SimpleChannel PACKET_HANDLER = new SimpleChannel();

    /** Loading the host mod registers its overlays on the bus. */
    public CursedfateMod() {
        MinecraftForge.EVENT_BUS.register(FlowOverlayOverlay.class);
    }
}
