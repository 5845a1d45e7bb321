// Stand-in for the host mod's main menu button message: plain, for running the mod without the
// game. No server runs; handleButtonAction is the button's action on the player's variables.
package cursedfate.network;

import cursedfate.network.CursedfateModVariables.PlayerVariables;

import net.minecraft.world.entity.player.Player;

public record MainMenuButtonMessage(int buttonID, int x, int y, int z) {
    private static final String[] TABS = {"innate", "melee", "weapon", "ce"};
    /** Each tab's six menu ability ids and chant flows; 7 is a locked ability. */
    private static final int[][] TAB_IDS = {{1, 2, 3, 7, 4, 0}, {20, 21, 22, 0, 0, 0}, {30, 31, 0, 0, 0, 0}, {40, 41, 42, 43, 0, 0}};
    private static final int[][] TAB_FLOWS = {{0, 1, 0, 0, 2, 0}, {0, 0, 1, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {1, 0, 0, 2, 0, 0}};

    /**
     * 0..3 open a tab; 16..21 pick a menu ability and 29 / 30 death painting / inventory curse; 4..10
     * and 31..34 bind the picked ability into a slot of the page, 22..28 and 35..38 clear it; 11 and
     * 12 show page one and two.
     */
    public static void handleButtonAction(Player player, int button, int x, int y, int z) {
        PlayerVariables v = player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (v == null) return;
        if (button >= 0 && button <= 3) {
            showTab(v, button);
        } else if (button >= 16 && button <= 21) {
            pick(v, number(v, "MenuAbilitySlotId" + (button - 15)), number(v, "GuiAbilityFlowChant" + (button - 15)));
        } else if (button == 29 || button == 30) {
            pick(v, button == 29 ? 93 : 94, 0);
        } else if (button == 11 || button == 12) {
            v.PresetSwich = button == 12;
        } else if (button >= 4 && button <= 10) {
            bind(v, (v.PresetSwich ? 8 : 1) + button - 4, v.AbilityToBind, v.AbilityToBindChantFlow);
        } else if (button >= 31 && button <= 34) {
            bind(v, (v.PresetSwich ? 19 : 15) + button - 31, v.AbilityToBind, v.AbilityToBindChantFlow);
        } else if (button >= 22 && button <= 28) {
            bind(v, (v.PresetSwich ? 8 : 1) + button - 22, 0, 0);
        } else if (button >= 35 && button <= 38) {
            bind(v, (v.PresetSwich ? 19 : 15) + button - 35, 0, 0);
        }
    }

    /**
     * Shows a tab's abilities from the fixed table. An add-on technique's innate abilities (ids
     * 113..118) come from the server only, so this never shows them.
     */
    static void showTab(PlayerVariables v, int tab) {
        v.Menu = TABS[tab];
        for (int i = 0; i < 6; i++) {
            v.set("MenuAbilitySlotId" + (i + 1), String.valueOf(TAB_IDS[tab][i]));
            v.set("GuiAbilityFlowChant" + (i + 1), String.valueOf(TAB_FLOWS[tab][i]));
        }
    }

    private static void pick(PlayerVariables v, double abilityId, double flow) {
        v.AbilityToBind = abilityId;
        v.AbilityToBindChantFlow = flow;
    }

    private static void bind(PlayerVariables v, int slot, double abilityId, double flow) {
        v.set("AbilityNum" + slot, String.valueOf(abilityId));
        v.set("AbilityChantFlow" + slot, String.valueOf(flow));
    }

    private static double number(PlayerVariables v, String name) {
        return (Double) v.get(name);
    }
}
