// Stand-in for the game's Level: plain, for running the mod without the game.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class Level {
    /** Each local sound played, as printed. */
    public final List<String> sounds = new ArrayList<>();

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
        String played = String.format("sound %s volume=%.2f pitch=%.2f", sound.location(), volume, pitch);
        sounds.add(played);
        System.out.println(played);
    }
}
