// Stand-in for the game's Player: plain, for running the mod without the game.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    /** The ids of the items the player carries. */
    public final List<String> items = new ArrayList<>();
    public boolean sneaking;

    public Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    public boolean m_6144_() {
        return sneaking;
    }
}
