// Stand-in for the host mod's output message: plain, for running the mod without the game. No
// server runs; pressAction is the key's action on the player's variables.
package cursedfate.network;

import cursedfate.network.CursedfateModVariables.PlayerVariables;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public record OutputMessage(int type, int pressedms) {
    /**
     * In combat mode and outside a domain expansion, steps Output by 10, down while the player
     * sneaks and up otherwise, within 10 and the level's cap 10 + 10 * floor(Level / 10) (at most
     * 100), and plays a chime when it moved.
     */
    public static void pressAction(Player entity, int type, int pressedms) {
        PlayerVariables v = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (v == null || !v.CombatMode || v.DomainExpansionBool) return;
        double cap = Math.min(100, 10 + 10 * Math.floor(v.Level / 10));
        double next = Math.max(10, Math.min(cap, v.Output + (entity.m_6144_() ? -10 : 10)));
        if (next == v.Output) return;
        v.Output = next;
        entity.m_9236_().m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_144049_,
                SoundSource.NEUTRAL, 0.5F, 1.5F, false);
    }
}
