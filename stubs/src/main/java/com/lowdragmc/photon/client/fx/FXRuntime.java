// Stand-in for Photon's FXRuntime: plain, for running the mod without the game.
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.FXObject;

public class FXRuntime {
    private final FXObject root;

    public FXRuntime(FXObject root) {
        this.root = root;
    }

    public FXObject getRoot() {
        return root;
    }
}
