// Stand-in for the game's CommandSourceStack: plain, for running the mod without the game.
package net.minecraft.commands;

/**
 * This has no members; the game's carries the source's position, level and permissions.
 */
public class CommandSourceStack {
}
