// Stand-in for the game's ItemStack: plain, for running the mod without the game.
package net.minecraft.world.item;

public class ItemStack {
    /**
     * The item is ignored here; the game's stack keeps it, with a count of one.
     */
    public ItemStack(Item item) {
    }
}
