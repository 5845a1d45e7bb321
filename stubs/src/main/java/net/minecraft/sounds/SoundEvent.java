// Stand-in for the game's SoundEvent: plain, for running the mod without the game.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
