// Stand-in for Forge's Capability: plain, for running the mod without the game.
package net.minecraftforge.common.capabilities;

import java.util.function.Supplier;

/** A capability with the factory that makes each holder's instance on first use. */
public class Capability<T> {
    private final Supplier<T> factory;

    public Capability(Supplier<T> factory) {
        this.factory = factory;
    }

    public T create() {
        return factory.get();
    }
}
