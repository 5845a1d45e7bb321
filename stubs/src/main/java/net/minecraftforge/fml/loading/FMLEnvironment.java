// Stand-in for Forge's FMLEnvironment: plain, for running the mod without the game.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The side this program runs as; the host sets it before it constructs the mods. */
    public static Dist dist = Dist.CLIENT;
}
