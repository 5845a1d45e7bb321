// Stand-in for the host mod's key mappings: plain, for running the mod without the game.
package cursedfate.init;

import com.mojang.blaze3d.platform.InputConstants;

import cursedfate.CursedfateMod;
import cursedfate.network.OutputMessage;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Each mapping is an anonymous subclass. The declaration order gives the class numbers that the
 * mod's mixins name: $3..$9 are ABILITY_1..7, $11 is OUTPUT and $13..$16 are QUICK_ABILITY_1..4.
 */
public class CursedfateModKeyMappings {
    public static final KeyMapping MAIN_MENU = new KeyMapping("key.cursedfate.main_menu", InputConstants.Type.KEYSYM, 'M') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping PRESET_SWICH = new KeyMapping("key.cursedfate.preset_swich", InputConstants.Type.KEYSYM, 'G') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping ABILITY_1 = new KeyMapping("key.cursedfate.ability_1", InputConstants.Type.KEYSYM, '1') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping ABILITY_2 = new KeyMapping("key.cursedfate.ability_2", InputConstants.Type.KEYSYM, '2') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping ABILITY_3 = new KeyMapping("key.cursedfate.ability_3", InputConstants.Type.KEYSYM, '3') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping ABILITY_4 = new KeyMapping("key.cursedfate.ability_4", InputConstants.Type.KEYSYM, '4') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping ABILITY_5 = new KeyMapping("key.cursedfate.ability_5", InputConstants.Type.KEYSYM, '5') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping ABILITY_6 = new KeyMapping("key.cursedfate.ability_6", InputConstants.Type.KEYSYM, '6') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping ABILITY_7 = new KeyMapping("key.cursedfate.ability_7", InputConstants.Type.KEYSYM, '7') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping ABILITY_USE_FOR_COMBAT_TYPE_2 = new KeyMapping("key.cursedfate.ability_use_for_combat_type_2", InputConstants.Type.KEYSYM, 'R') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    /** A press sends OutputMessage(0, 0) and runs its action on the client too. */
    public static final KeyMapping OUTPUT = new KeyMapping("key.cursedfate.output", InputConstants.Type.KEYSYM, 'V') {
        @Override
        public void m_7249_(boolean down) {
            if (down && !m_90857_()) {
                CursedfateMod.PACKET_HANDLER.sendToServer(new OutputMessage(0, 0));
                OutputMessage.pressAction(Minecraft.m_91087_().f_91074_, 0, 0);
            }
            super.m_7249_(down);
        }
    };
    public static final KeyMapping COMBAT_MODE = new KeyMapping("key.cursedfate.combat_mode", InputConstants.Type.KEYSYM, 'C') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping QUICK_ABILITY_1 = new KeyMapping("key.cursedfate.quick_ability_1", InputConstants.Type.KEYSYM, 'Z') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping QUICK_ABILITY_2 = new KeyMapping("key.cursedfate.quick_ability_2", InputConstants.Type.KEYSYM, 'X') {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping QUICK_ABILITY_3 = new KeyMapping("key.cursedfate.quick_ability_3", InputConstants.Type.MOUSE, 3) {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
    public static final KeyMapping QUICK_ABILITY_4 = new KeyMapping("key.cursedfate.quick_ability_4", InputConstants.Type.KEYSYM, -1) {
        @Override
        public void m_7249_(boolean down) {
            super.m_7249_(down);
        }
    };
}
