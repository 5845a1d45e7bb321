// Stand-in for the game's ServerboundPlayerCommandPacket: plain, for running the mod without the game.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

public record ServerboundPlayerCommandPacket(Entity entity, Action action) {
    /**
     * The game's Action has more values, such as START_SPRINTING.
     */
    public enum Action { PRESS_SHIFT_KEY, RELEASE_SHIFT_KEY }

    @Override
    public String toString() {
        return "ServerboundPlayerCommandPacket[" + action + "]";
    }
}
