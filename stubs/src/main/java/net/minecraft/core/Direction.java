// Stand-in for the game's Direction: plain, for running the mod without the game.
package net.minecraft.core;

/**
 * The game's order is DOWN, UP, NORTH, SOUTH, WEST, EAST, so ordinals here do not match.
 */
public enum Direction {
    UP, DOWN, NORTH, SOUTH, EAST, WEST
}
