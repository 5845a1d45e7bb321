// Stand-in for the game's ClientPacketListener: plain, for running the mod without the game. No
// server runs: each packet sent is recorded and printed.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class ClientPacketListener {
    public final List<Object> sent = new ArrayList<>();

    public void m_104955_(Object packet) {
        sent.add(packet);
        System.out.println("to server: " + packet);
    }
}
