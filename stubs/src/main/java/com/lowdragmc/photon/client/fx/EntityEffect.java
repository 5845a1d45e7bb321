// Stand-in for Photon's EntityEffect: plain, for running the mod without the game.
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.FXObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/** An effect bound to an entity; it runs from the moment it is made, listed in CACHE. */
public class EntityEffect implements IEffect {
    public static final Map<Entity, List<EntityEffect>> CACHE = new LinkedHashMap<>();

    public final Entity entity;
    private final FX fx;
    private final FXRuntime runtime;

    public EntityEffect(FX fx, Entity entity) {
        this.fx = fx;
        this.entity = entity;
        this.runtime = new FXRuntime(new FXObject(this));
        CACHE.computeIfAbsent(entity, key -> new ArrayList<>()).add(this);
    }

    public FX getFx() {
        return fx;
    }

    public FXRuntime getRuntime() {
        return runtime;
    }
}
