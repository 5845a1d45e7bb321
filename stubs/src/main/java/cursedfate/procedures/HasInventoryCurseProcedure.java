// Stand-in for the host mod's procedure: plain, for running the mod without the game.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class HasInventoryCurseProcedure {
    public static boolean execute(Entity entity) {
        return entity instanceof Player player && player.items.contains("inventory_curse");
    }
}
