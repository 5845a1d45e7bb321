// Stand-in for the game's Entity: plain, for running the mod without the game.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
    private final Level level;
    private final UUID uuid;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();
    public double x;
    public double y = 64;
    public double z;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public Level m_9236_() {
        return level;
    }

    /** Each capability is attached on first use, made by its factory. */
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // Unlike Forge, where an entity without the capability attached gives an empty
        // LazyOptional, this stub makes one on demand and ignores side.
        return LazyOptional.of((T) capabilities.computeIfAbsent(capability, Capability::create));
    }
}
