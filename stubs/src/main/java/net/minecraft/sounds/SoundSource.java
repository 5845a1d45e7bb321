// Stand-in for the game's SoundSource: plain, for running the mod without the game.
package net.minecraft.sounds;

/**
 * The game's enum has other sources before NEUTRAL.
 */
public enum SoundSource {
    NEUTRAL
}
