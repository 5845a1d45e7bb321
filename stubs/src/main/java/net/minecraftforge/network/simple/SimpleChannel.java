// Stand-in for Forge's SimpleChannel: plain, for running the mod without the game.
package net.minecraftforge.network.simple;

import net.minecraft.client.Minecraft;

/** No server runs: a message goes through the client's connection, which records and prints it. */
public class SimpleChannel {
    public void sendToServer(Object message) {
        Minecraft.m_91087_().f_91074_.f_108617_.m_104955_(message);
    }
}
