// Stand-in for Photon's FX: plain, for running the mod without the game.
package com.lowdragmc.photon.client.fx;

import net.minecraft.resources.ResourceLocation;

public class FX {
    private final ResourceLocation fxLocation;

    public FX(ResourceLocation fxLocation) {
        this.fxLocation = fxLocation;
    }

    public ResourceLocation getFxLocation() {
        return fxLocation;
    }
}
