// Stand-in for Photon's IEffect: plain, for running the mod without the game.
package com.lowdragmc.photon.client.fx;

public interface IEffect {
}
