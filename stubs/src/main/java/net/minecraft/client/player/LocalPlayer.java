// Stand-in for the game's LocalPlayer: plain, for running the mod without the game.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final ClientPacketListener f_108617_ = new ClientPacketListener();

    public LocalPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }
}
