// Stand-in for Photon's FXObject: plain, for running the mod without the game.
package com.lowdragmc.photon.client.gameobject;

import com.lowdragmc.photon.client.fx.IEffect;

public class FXObject {
    protected IEffect effect;
    private boolean visible = true;

    public FXObject(IEffect effect) {
        this.effect = effect;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
