// Stand-in for the game's Item: plain, for running the mod without the game.
package net.minecraft.world.item;

public class Item {
}
