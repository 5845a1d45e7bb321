// Stand-in for the host mod's main menu: plain, for running the mod without the game. Its buttons
// are the host's art and logic; it only draws the ids the player's variables hold.
package cursedfate.client.gui;

import cursedfate.network.CursedfateModVariables;
import cursedfate.network.CursedfateModVariables.PlayerVariables;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MainMenuScreen extends Screen {
    private static final int[] MENU_X = {-71, -46, -21, 4, 29, 53};
    private static final int[] SLOT_X = {-90, -62, -34, -6, 22, 50, 78, -47, -20, 7, 33};

    /** Where the menu was opened. */
    public int x;
    public int y;
    public int z;

    public MainMenuScreen(int x, int y, int z) {
        super(Component.m_237113_("Main Menu"));
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A panel with the six menu ability ids and the visible page's eleven slot ability ids. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        graphics.m_280509_(cx - 192, cy - 129, cx + 192, cy + 129, 0xFF2B2118);
        PlayerVariables v = Minecraft.m_91087_().f_91074_.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        graphics.m_280056_(f_96547_, v.Menu, cx - 71, cy - 90, 0xFFEADCC8, false);
        for (int i = 0; i < 6; i++) {
            box(graphics, cx + MENU_X[i], cy - 76, v.get("MenuAbilitySlotId" + (i + 1)));
        }
        for (int i = 0; i < 11; i++) {
            box(graphics, cx + SLOT_X[i], cy + (i < 7 ? 66 : 93), v.get("AbilityNum" + pageSlot(v.PresetSwich, i)));
        }
    }

    /** The global slot (1..22) shown at a page's position 0..10: seven main slots, then four quick ones. */
    public static int pageSlot(boolean pageTwo, int index) {
        return index < 7 ? (pageTwo ? 8 : 1) + index : (pageTwo ? 19 : 15) + index - 7;
    }

    private void box(GuiGraphics graphics, int left, int top, Object abilityId) {
        graphics.m_280509_(left, top, left + 20, top + 20, 0xFF4A3A2A);
        graphics.m_280056_(f_96547_, String.valueOf(((Double) abilityId).intValue()), left + 2, top + 6, 0xFFFFFFFF, false);
    }
}
