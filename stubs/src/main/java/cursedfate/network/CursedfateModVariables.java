// Stand-in for the host mod's player variables: plain, for running the mod without the game.
package cursedfate.network;

import java.lang.reflect.Field;

import net.minecraftforge.common.capabilities.Capability;

public class CursedfateModVariables {
    /** Attached to each player on first use. */
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>(PlayerVariables::new);

    /**
     * The fields the server syncs to the client. A new player starts as one who joined in combat
     * mode at level 50 with the base technique LimitLess and its innate menu open.
     */
    public static class PlayerVariables {
        public double Output = 10, Level = 50, HRNum, AbilityToBind, AbilityToBindChantFlow;
        public boolean CombatMode = true, DomainExpansionBool, PresetSwich, InnateMenuOpened;
        public String Menu, Technique = "LimitLess";
        public double MenuAbilitySlotId1, MenuAbilitySlotId2, MenuAbilitySlotId3, MenuAbilitySlotId4, MenuAbilitySlotId5, MenuAbilitySlotId6;
        public double GuiAbilityFlowChant1, GuiAbilityFlowChant2, GuiAbilityFlowChant3, GuiAbilityFlowChant4, GuiAbilityFlowChant5, GuiAbilityFlowChant6;
        public String AbilityMenuDescribsion1 = "", AbilityMenuDescribsion2 = "", AbilityMenuDescribsion3 = "", AbilityMenuDescribsion4 = "", AbilityMenuDescribsion5 = "", AbilityMenuDescribsion6 = "";
        public double AbilityNum1, AbilityNum2, AbilityNum3, AbilityNum4, AbilityNum5, AbilityNum6, AbilityNum7, AbilityNum8, AbilityNum9, AbilityNum10, AbilityNum11;
        public double AbilityNum12, AbilityNum13, AbilityNum14, AbilityNum15, AbilityNum16, AbilityNum17, AbilityNum18, AbilityNum19, AbilityNum20, AbilityNum21, AbilityNum22;
        public double AbilityChantFlow1, AbilityChantFlow2, AbilityChantFlow3, AbilityChantFlow4, AbilityChantFlow5, AbilityChantFlow6, AbilityChantFlow7, AbilityChantFlow8, AbilityChantFlow9, AbilityChantFlow10, AbilityChantFlow11;
        public double AbilityChantFlow12, AbilityChantFlow13, AbilityChantFlow14, AbilityChantFlow15, AbilityChantFlow16, AbilityChantFlow17, AbilityChantFlow18, AbilityChantFlow19, AbilityChantFlow20, AbilityChantFlow21, AbilityChantFlow22;
        public double abilitycooldown1, abilitycooldown2, abilitycooldown3, abilitycooldown4, abilitycooldown5, abilitycooldown6, abilitycooldown7, abilitycooldown8, abilitycooldown9, abilitycooldown10, abilitycooldown11;
        public double abilitycooldown12, abilitycooldown13, abilitycooldown14, abilitycooldown15, abilitycooldown16, abilitycooldown17, abilitycooldown18, abilitycooldown19, abilitycooldown20, abilitycooldown21, abilitycooldown22;
        public double AbilityToggleNum1, AbilityToggleNum2, AbilityToggleNum3, AbilityToggleNum4, AbilityToggleNum5, AbilityToggleNum6, AbilityToggleNum7, AbilityToggleNum8, AbilityToggleNum9, AbilityToggleNum10, AbilityToggleNum11;
        public double AbilityToggleNum12, AbilityToggleNum13, AbilityToggleNum14, AbilityToggleNum15, AbilityToggleNum16, AbilityToggleNum17, AbilityToggleNum18, AbilityToggleNum19, AbilityToggleNum20, AbilityToggleNum21, AbilityToggleNum22;
        public boolean toggledability1, toggledability2, toggledability3, toggledability4, toggledability5, toggledability6, toggledability7, toggledability8, toggledability9, toggledability10, toggledability11;
        public boolean toggledability12, toggledability13, toggledability14, toggledability15, toggledability16, toggledability17, toggledability18, toggledability19, toggledability20, toggledability21, toggledability22;
        public boolean holdability1, holdability2, holdability3, holdability4, holdability5, holdability6, holdability7, holdability8, holdability9, holdability10, holdability11;

        public PlayerVariables() {
            MainMenuButtonMessage.showTab(this, 0);
        }

        /** The value of a field by name, as the server's sync names it. */
        public Object get(String name) {
            try {
                return getClass().getField(name).get(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no player variable " + name);
            }
        }

        /** Sets a field by name from text, as the server's sync would. */
        public void set(String name, String value) {
            try {
                Field field = getClass().getField(name);
                if (field.getType() == double.class) field.setDouble(this, Double.parseDouble(value));
                else if (field.getType() == boolean.class) field.setBoolean(this, Boolean.parseBoolean(value));
                else field.set(this, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no player variable " + name);
            }
        }
    }
}
