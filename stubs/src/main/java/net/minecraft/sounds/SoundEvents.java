// Stand-in for the game's SoundEvents: plain, for running the mod without the game.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_144049_ = new SoundEvent(new ResourceLocation("minecraft", "block.amethyst_block.chime"));
}
