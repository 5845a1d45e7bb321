// Stand-in for the game's KeyMapping: plain, for running the mod without the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** A name and a bound key: a keyboard code, a mouse button, or none (code -1). */
public class KeyMapping {
    /** Every mapping made, so the host can find the ones bound to a key. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int code;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int code) {
        this.name = name;
        this.type = type;
        this.code = code;
        ALL.add(this);
    }

    /**
     * This prints each change of state; the game's KeyMapping only stores it.
     */
    public void m_7249_(boolean down) {
        if (this.down != down) {
            System.out.println(name + (down ? " down" : " up"));
        }
        this.down = down;
    }

    public boolean m_90857_() {
        return down;
    }

    public boolean m_90862_() {
        return code < 0;
    }

    /** A letter or digit as itself, a mouse button as "Button N", any other key as key.keyboard.CODE. */
    public Component m_90863_() {
        if (type == InputConstants.Type.MOUSE) return Component.m_237113_("Button " + (code + 1));
        boolean plain = code >= '0' && code <= '9' || code >= 'A' && code <= 'Z';
        return Component.m_237113_(plain ? String.valueOf((char) code) : "key.keyboard." + code);
    }

    public boolean m_90830_(int button) {
        return type == InputConstants.Type.MOUSE && code >= 0 && code == button;
    }

    public boolean m_90832_(int keyCode, int scanCode) {
        return type == InputConstants.Type.KEYSYM && code >= 0 && code == keyCode;
    }
}
