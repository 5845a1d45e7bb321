/*
 * Adds extra controls to one specific main-menu screen of the base mod. Players can save and apply
 * a hotbar preset, pick a menu ability and bind it to a slot with a click or a key, rearrange
 * visual hotbar slots by clicking, dragging or pressing keys, and unbind a slot by clicking its
 * key label. `init` registers one event listener. Its tick, mouse, key and render handlers share
 * the static selection and drag fields below, so each handler must leave them in a state the
 * others expect. Every action becomes a base-mod button message sent to the server, and may also
 * be run locally on the client player. The player's variables are read and written by field name
 * through reflection. Applying a preset can wait up to 60 ticks for the menu to show addon
 * abilities.
 */
package com.evtenor.cfuiadditions.client;

import cursedfate.CursedfateMod;
import cursedfate.init.CursedfateModKeyMappings;
import cursedfate.network.CursedfateModVariables;
import cursedfate.network.MainMenuButtonMessage;
import cursedfate.procedures.HasDeathPaintingProcedure;
import cursedfate.procedures.HasInventoryCurseProcedure;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Holds only static state and helpers and cannot be instantiated. All behaviour is reached through
 * the event listener that `init` registers.
 */
public final class HotbarPresetsClient {
    /**
     * Compared to the screen's exact runtime class name in `isMainMenu`, so a subclass of that
     * screen is not treated as the main menu.
     */
    private static final String CURSED_FATE_MAIN_MENU = "cursedfate.client.gui.MainMenuScreen";
    private static final ResourceLocation TOGGLED_ABILITY_BORDER = new ResourceLocation("cursedfate", "textures/screens/toggledability.png");
    private static final ResourceLocation CRAFT_KAISEN_MENU = new ResourceLocation("cursedfate", "textures/screens/craftkaisenmenu.png");
    /**
     * A horizontal strip of 14-pixel ability icons, 2100 by 14 pixels, indexed by ability id in
     * `renderDraggedHotbarAbility`.
     */
    private static final ResourceLocation ABILITIES_TEXTURE = new ResourceLocation("cursedfate", "textures/screens/abilities.png");
    /**
     * Only one preset is kept per player. `presetLookupKey` joins this key with the player UUID to
     * form the cache key.
     */
    private static final String PRESET_KEY = "global";
    /**
     * The source tags are stored in each preset slot and later matched with `equals` against
     * `slot.source()`. Their text has to match what was saved for a saved slot to be recognised.
     */
    private static final String SOURCE_INNATE = "innate";
    private static final String SOURCE_WEAPON = "weapon";
    private static final String SOURCE_MELEE = "melee";
    private static final String SOURCE_CE = "ce";
    private static final String SOURCE_DEATH_PAINTING = "death_painting";
    private static final String SOURCE_INVENTORY_CURSE = "inventory_curse";
    /**
     * Ids at or below zero, and this id, make `isMenuAbilityAvailable` return false. Such a menu
     * slot is never recorded, bound or selected.
     */
    private static final int LOCKED_ABILITY_ID = 7;
    /**
     * Inclusive addon range. `addonAbilitySlot` maps 113 to menu slot 1 and 118 to slot 6, which
     * lines up with the six `MENU_ABILITIES` hotspots.
     */
    private static final int ADDON_ABILITY_START = 113;
    private static final int ADDON_ABILITY_END = 118;
    private static final int DEATH_PAINTING_ABILITY_ID = 93;
    private static final int INVENTORY_CURSE_ABILITY_ID = 94;
    /**
     * Button ids for the two accessory abilities. The matching ability ids above are used when
     * checking that the selected ability still holds.
     */
    private static final int DEATH_PAINTING_BUTTON = 29;
    private static final int INVENTORY_CURSE_BUTTON = 30;
    private static final float KEY_LABEL_SCALE = 0.65F;
    /**
     * Maximum label width in full-size font pixels, checked by `keyLabelFits` before the text is
     * drawn smaller.
     */
    private static final int KEY_LABEL_MAX_WIDTH = 30;
    private static final int KEY_LABEL_HEIGHT = 9;
    /**
     * Counted in client ticks by `PendingApply.tickDown`. A deferred apply runs at the latest on
     * the tick after this count reaches zero.
     */
    private static final int ADDON_INNATE_WARMUP_TICKS = 60;
    /**
     * Technique names that count as base techniques. Any other non-empty technique, after
     * `normalizeTechnique`, counts as an addon technique. The match is exact and case-sensitive.
     */
    private static final List<String> BASE_INNATE_TECHNIQUES = List.of(
            "LimitLess",
            "Shrine",
            "WoggieBoggie",
            "PrivatePureLoveTrain",
            "Puppet Manipulation",
            "Vessel",
            "Cursed Partners",
            "Heavenly Restriction",
            "Star Rage",
            "Disaster Flames",
            "Soul Shrine",
            "Blood Manipulation",
            "Calamitous Shrine",
            "Unsealed LimitLess",
            "Idle Transfiguration"
    );

    /**
     * The order matters. `capturePreset` visits tabs in this order and `putIfAbsent` keeps the
     * first source found, so an ability listed in several tabs is credited to innate, then weapon,
     * then melee, then ce. The button ids are not in list order.
     */
    private static final List<SourceTab> SOURCE_TABS = List.of(
            new SourceTab(SOURCE_INNATE, 0),
            new SourceTab(SOURCE_WEAPON, 2),
            new SourceTab(SOURCE_MELEE, 1),
            new SourceTab(SOURCE_CE, 3)
    );
    /**
     * Left clicks inside these four tab hotspots clear the selected ability. The click is not
     * cancelled, so the base screen still switches tabs.
     */
    private static final List<Hotspot> SOURCE_TAB_BUTTONS = List.of(
            new Hotspot(-177, -73, 18, 16, 0),
            new Hotspot(-177, -49, 18, 16, 1),
            new Hotspot(-177, -25, 18, 16, 2),
            new Hotspot(-177, -1, 18, 16, 3)
    );
    /**
     * The six ability hotspots in the open menu, with button ids 16 to 21. Subtracting 15 gives
     * the 1-based menu index used in `MenuAbilitySlotId1` to `MenuAbilitySlotId6`.
     */
    private static final List<Hotspot> MENU_ABILITIES = List.of(
            new Hotspot(-71, -76, 20, 20, 16),
            new Hotspot(-46, -76, 20, 20, 17),
            new Hotspot(-21, -76, 20, 20, 18),
            new Hotspot(4, -76, 20, 20, 19),
            new Hotspot(29, -76, 20, 20, 20),
            new Hotspot(53, -76, 20, 20, 21)
    );

    /**
     * Its button id is -1 because the real button is chosen on each click by
     * `currentAccessoryAbilityButton`.
     */
    private static final Hotspot ACCESSORY_ABILITY = new Hotspot(126, 35, 20, 20, -1);
    /**
     * The eleven on-screen hotbar slots. Their list index is the visual index used everywhere: 0
     * to 6 is the top row and 7 to 10 is the quick row. `buttonId` is looked up by `bindToSlot`.
     * Key mappings are fetched through lambdas at the time of use rather than captured once.
     */
    private static final List<SlotTarget> TARGETS = List.of(
            new SlotTarget(-90, 66, 20, 20, 4, () -> CursedfateModKeyMappings.ABILITY_1),
            new SlotTarget(-62, 66, 20, 20, 5, () -> CursedfateModKeyMappings.ABILITY_2),
            new SlotTarget(-34, 66, 20, 20, 6, () -> CursedfateModKeyMappings.ABILITY_3),
            new SlotTarget(-6, 66, 20, 20, 7, () -> CursedfateModKeyMappings.ABILITY_4),
            new SlotTarget(22, 66, 20, 20, 8, () -> CursedfateModKeyMappings.ABILITY_5),
            new SlotTarget(50, 66, 20, 20, 9, () -> CursedfateModKeyMappings.ABILITY_6),
            new SlotTarget(78, 66, 20, 20, 10, () -> CursedfateModKeyMappings.ABILITY_7),
            new SlotTarget(-47, 93, 20, 20, 31, () -> CursedfateModKeyMappings.QUICK_ABILITY_1),
            new SlotTarget(-20, 93, 20, 20, 32, () -> CursedfateModKeyMappings.QUICK_ABILITY_2),
            new SlotTarget(7, 93, 20, 20, 33, () -> CursedfateModKeyMappings.QUICK_ABILITY_3),
            new SlotTarget(33, 93, 20, 20, 34, () -> CursedfateModKeyMappings.QUICK_ABILITY_4)
    );

    /**
     * Save and apply buttons sit in the same column as the source tabs, below them.
     */
    private static final Hotspot SAVE_PRESET_BUTTON = new Hotspot(-177, 47, 18, 16, -1);
    private static final Hotspot APPLY_PRESET_BUTTON = new Hotspot(-177, 71, 18, 16, -1);
    /**
     * Visual global slots 1 to 7 and 15 to 18 belong to the first preset page. `applyPresetNow`
     * sends button 11 before processing this list, and only `slotNumber` is read when applying.
     */
    private static final List<PresetTarget> PAGE_ONE_TARGETS = List.of(
            new PresetTarget(1, 4, 22),
            new PresetTarget(2, 5, 23),
            new PresetTarget(3, 6, 24),
            new PresetTarget(4, 7, 25),
            new PresetTarget(5, 8, 26),
            new PresetTarget(6, 9, 27),
            new PresetTarget(7, 10, 28),
            new PresetTarget(15, 31, 35),
            new PresetTarget(16, 32, 36),
            new PresetTarget(17, 33, 37),
            new PresetTarget(18, 34, 38)
    );
    /**
     * Visual global slots 8 to 14 and 19 to 22 belong to the second page, matching the offsets
     * used in `visualGlobalSlot` when `PresetSwich` is true. Button 12 is sent before this list.
     */
    private static final List<PresetTarget> PAGE_TWO_TARGETS = List.of(
            new PresetTarget(8, 4, 22),
            new PresetTarget(9, 5, 23),
            new PresetTarget(10, 6, 24),
            new PresetTarget(11, 7, 25),
            new PresetTarget(12, 8, 26),
            new PresetTarget(13, 9, 27),
            new PresetTarget(14, 10, 28),
            new PresetTarget(19, 31, 35),
            new PresetTarget(20, 32, 36),
            new PresetTarget(21, 33, 37),
            new PresetTarget(22, 34, 38)
    );

    /**
     * Guards `init` so the listener is registered at most once.
     */
    private static boolean initialized;
    /**
     * The selected menu or accessory button. It is -1 when nothing is selected and is always
     * cleared together with `selectedAbilityId`.
     */
    private static int selectedAbilityButtonId = -1;
    /**
     * The ability id that was in the selected button when it was picked. A later mismatch means
     * the menu changed, and the selection is dropped.
     */
    private static int selectedAbilityId = -1;
    /**
     * An index into `TARGETS` for the hotbar slot chosen for rearranging, or -1 for none.
     */
    private static int selectedHotbarSlot = -1;
    /**
     * Set on every left press on a slot and reset on release. Drag and release handlers do nothing
     * while it is -1.
     */
    private static int draggedHotbarSlot = -1;
    private static boolean hotbarDragActive;
    /**
     * True when the press landed on the slot that was already selected. A release with no drag
     * then deselects it.
     */
    private static boolean pressedSelectedHotbarSlot;
    private static double hotbarDragStartX;
    private static double hotbarDragStartY;
    /**
     * `PresetSwich` as seen on the previous tick while the menu was open, and null when the menu
     * was closed. This makes the first tick after opening not count as a page change.
     */
    private static Boolean lastMenuPreset;
    /**
     * A real key always ends in "|global", so the empty start value never matches and the first
     * `hasPreset` call queries the store.
     */
    private static String cachedPresetLookupKey = "";
    private static boolean cachedPresetExists;
    /**
     * A deferred preset apply waiting for addon abilities to appear, or null. Only
     * `resumePendingApply` consumes it.
     */
    private static PendingApply pendingApply;

    private HotbarPresetsClient() {
    }

    /**
     * Safe to call repeatedly. Only the first call registers the listener on the Forge event bus.
     */
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        MinecraftForge.EVENT_BUS.register(new HotbarPresetEvents());
    }

    private static boolean isMainMenu(Screen screen) {
        return screen != null && CURSED_FATE_MAIN_MENU.equals(screen.getClass().getName());
    }

    /**
     * Hotbar selection is cleared first, so ability selection and slot rearranging are never both
     * active. The base button is sent and handled locally. Then the ability now in that button is
     * recorded so later checks can tell when the slot's content changes.
     */
    private static void selectAbility(Screen screen, int buttonId) {
        clearHotbarSelection();
        selectedAbilityButtonId = buttonId;
        clickCursedFateButton(screen, buttonId);
        selectedAbilityId = abilityIdForButton(Minecraft.m_91087_().f_91074_, buttonId);
        maintainClientDescriptionSelection();
    }

    /**
     * Writes the selected ability and its chant flow into the client-side `AbilityToBind` fields.
     * It runs on every client tick and before each render of the menu, and returns early when
     * nothing is selected.
     */
    private static void maintainClientDescriptionSelection() {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null || selectedAbilityButtonId < 0 || selectedAbilityId < 0) {
            return;
        }
        CursedfateModVariables.PlayerVariables variables = variables(player);
        if (variables == null) {
            return;
        }

        int abilityId;
        int flow = 0;
        // Menu buttons take the id and flow from the matching menu slot. For example, button 18
        // gives index 3, so `MenuAbilitySlotId3` and `GuiAbilityFlowChant3` are read. Accessory
        // buttons keep a flow of 0.
        if (isMenuAbilityButton(selectedAbilityButtonId)) {
            int menuIndex = selectedAbilityButtonId - 15;
            abilityId = intVariable(variables, "MenuAbilitySlotId" + menuIndex);
            flow = intVariable(variables, "GuiAbilityFlowChant" + menuIndex);
        } else if (selectedAbilityButtonId == DEATH_PAINTING_BUTTON) {
            abilityId = DEATH_PAINTING_ABILITY_ID;
        } else if (selectedAbilityButtonId == INVENTORY_CURSE_BUTTON) {
            abilityId = INVENTORY_CURSE_ABILITY_ID;
        } else {
            return;
        }

        // If the slot is now empty, locked or holds a different ability, the selection is dropped
        // and nothing is written.
        if (!isMenuAbilityAvailable(abilityId) || abilityId != selectedAbilityId) {
            clearSelectedAbility();
            return;
        }

        variables.AbilityToBind = abilityId;
        variables.AbilityToBindChantFlow = flow;
    }

    /**
     * Binds the selected ability to the hotbar slot whose base button id is given. It rechecks
     * that the ability is still there, turns the button id into a `TARGETS` index, and maps that
     * visual index to the real button through `VirtualHotbarClient`.
     */
    private static void bindToSlot(Screen screen, int slotButtonId) {
        if (selectedAbilityButtonId < 0) {
            return;
        }
        if (!isSelectedAbilityAvailable(Minecraft.m_91087_().f_91074_, selectedAbilityButtonId)) {
            clearSelectedAbility();
            return;
        }

        int visualIndex = targetIndexForButton(slotButtonId);
        if (visualIndex < 0) {
            return;
        }

        // The order matters: the ability button is clicked first and the hotbar slot button
        // second. Both are sent to the server and handled locally.
        clickCursedFateButton(screen, selectedAbilityButtonId);
        clickCursedFateButton(screen, VirtualHotbarClient.realButtonIdForVisualIndex(visualIndex));
    }

    /**
     * Every check requires the button to still resolve to the recorded ability id. Menu buttons
     * need nothing more. Accessory buttons also need the player to still hold the item, as
     * reported by its procedure. Any other button is unavailable.
     */
    private static boolean isSelectedAbilityAvailable(Player player, int buttonId) {
        if (abilityIdForButton(player, buttonId) != selectedAbilityId) {
            return false;
        }
        if (isMenuAbilityButton(buttonId)) {
            return true;
        }
        if (buttonId == DEATH_PAINTING_BUTTON) {
            return player != null && HasDeathPaintingProcedure.execute(player);
        }
        if (buttonId == INVENTORY_CURSE_BUTTON) {
            return player != null && HasInventoryCurseProcedure.execute(player);
        }
        return false;
    }

    /**
     * Returns -1 when the player is null, when the capability is missing, or for any button
     * outside the menu and accessory sets. An unreadable menu slot field reads as 0.
     */
    private static int abilityIdForButton(Player player, int buttonId) {
        if (player == null) {
            return -1;
        }
        if (isMenuAbilityButton(buttonId)) {
            CursedfateModVariables.PlayerVariables variables = variables(player);
            return variables == null ? -1 : intVariable(variables, "MenuAbilitySlotId" + (buttonId - 15));
        }
        if (buttonId == DEATH_PAINTING_BUTTON) {
            return DEATH_PAINTING_ABILITY_ID;
        }
        if (buttonId == INVENTORY_CURSE_BUTTON) {
            return INVENTORY_CURSE_ABILITY_ID;
        }
        return -1;
    }

    private static void clearSelectedAbility() {
        selectedAbilityButtonId = -1;
        selectedAbilityId = -1;
    }

    /**
     * Resets selection, drag and press flags. The drag start position is left as it is because
     * `beginHotbarPress` overwrites it before it is used again.
     */
    private static void clearHotbarSelection() {
        selectedHotbarSlot = -1;
        draggedHotbarSlot = -1;
        hotbarDragActive = false;
        pressedSelectedHotbarSlot = false;
    }

    private static void beginHotbarPress(int slot, double mouseX, double mouseY) {
        // Has to be computed before `selectedHotbarSlot` is overwritten on the next line, or it
        // would always be true.
        pressedSelectedHotbarSlot = selectedHotbarSlot == slot;
        selectedHotbarSlot = slot;
        draggedHotbarSlot = slot;
        hotbarDragActive = false;
        hotbarDragStartX = mouseX;
        hotbarDragStartY = mouseY;
    }

    /**
     * Turns a press into a drag once the cursor has moved at least 3 pixels, compared as squared
     * distance against 9. For example, a move of 2 and 2 gives 8 and does not count, while 3 and 0
     * gives 9 and does. Once set, the flag stays on until the release or a clear.
     */
    private static void updateHotbarDrag(double mouseX, double mouseY) {
        if (draggedHotbarSlot < 0 || hotbarDragActive) {
            return;
        }
        double dx = mouseX - hotbarDragStartX;
        double dy = mouseY - hotbarDragStartY;
        hotbarDragActive = dx * dx + dy * dy >= 9.0D;
    }

    /**
     * A linear search from base button id to visual index, for example 31 to 7. Returns -1 when
     * the id is not one of the slot buttons.
     */
    private static int targetIndexForButton(int buttonId) {
        for (int index = 0; index < TARGETS.size(); index++) {
            if (TARGETS.get(index).buttonId() == buttonId) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns the first slot rectangle under the cursor, or -1. The slot rectangles do not
     * overlap, so at most one can match.
     */
    private static int targetAt(int centerX, int centerY, double mouseX, double mouseY) {
        for (int index = 0; index < TARGETS.size(); index++) {
            if (TARGETS.get(index).contains(centerX, centerY, mouseX, mouseY)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The remove hit box is 8 by 7 pixels, starting 6 pixels in from the slot's left edge and just
     * below its bottom edge. For the first slot at offset (-90, 66) it starts at centre plus (-84,
     * 86).
     */
    private static boolean removeButtonContains(SlotTarget target, int centerX, int centerY, double mouseX, double mouseY) {
        int left = centerX + target.x() + 6;
        int top = centerY + target.y() + 20;
        return mouseX >= left && mouseX < left + 8 && mouseY >= top && mouseY < top + 7;
    }

    private static boolean isMenuAbilityButton(int buttonId) {
        for (Hotspot hotspot : MENU_ABILITIES) {
            if (hotspot.buttonId() == buttonId) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAccessoryAbilityButton(int buttonId) {
        return buttonId == DEATH_PAINTING_BUTTON || buttonId == INVENTORY_CURSE_BUTTON;
    }

    /**
     * If the player holds both accessories, inventory curse is checked first and wins. Returns -1
     * when neither is held or the player is null.
     */
    private static int currentAccessoryAbilityButton(Player player) {
        if (player == null) {
            return -1;
        }
        if (HasInventoryCurseProcedure.execute(player)) {
            return INVENTORY_CURSE_BUTTON;
        }
        if (HasDeathPaintingProcedure.execute(player)) {
            return DEATH_PAINTING_BUTTON;
        }
        return -1;
    }

    /**
     * Toggles the preset page. When `PresetSwich` is true, button 11 is sent, otherwise 12; a
     * missing field counts as false. Any pending apply is cancelled first so it cannot run against
     * the page that was just switched.
     */
    private static void switchPreset(Screen screen) {
        clearHotbarSelection();
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        CursedfateModVariables.PlayerVariables variables = variables(player);
        if (variables == null) {
            return;
        }

        pendingApply = null;
        boolean presetTwo = Boolean.TRUE.equals(readBooleanField(variables, "PresetSwich"));
        sendCursedFateButton(screen, presetTwo ? 11 : 12, true);
    }

    private static void clickCursedFateButton(Screen screen, int buttonId) {
        sendCursedFateButton(screen, buttonId, true);
    }

    /**
     * Sends a base-mod button message tagged with the menu's block position. With `handleLocally`
     * set, the same button handler also runs on the client player, so client variables change
     * straight away within the same call sequence.
     */
    private static void sendCursedFateButton(Screen screen, int buttonId, boolean handleLocally) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null) {
            return;
        }

        ScreenPos pos = readMenuPos(screen, player);
        MainMenuButtonMessage message = new MainMenuButtonMessage(buttonId, pos.x(), pos.y(), pos.z());
        CursedfateMod.PACKET_HANDLER.sendToServer(message);
        if (handleLocally) {
            MainMenuButtonMessage.handleButtonAction(player, buttonId, pos.x(), pos.y(), pos.z());
        }
    }

    /**
     * Runs the button handler on the client only and sends nothing. The preset code uses this to
     * switch tabs locally, so it can read which abilities a tab shows.
     */
    private static void handleCursedFateButtonLocally(Screen screen, int buttonId) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null) {
            return;
        }
        ScreenPos pos = readMenuPos(screen, player);
        MainMenuButtonMessage.handleButtonAction(player, buttonId, pos.x(), pos.y(), pos.z());
    }

    /**
     * Reads the screen's `x`, `y` and `z` fields. If any of them is missing or not numeric, the
     * player's block position is used for all three.
     */
    private static ScreenPos readMenuPos(Screen screen, Player player) {
        Integer x = readIntField(screen, "x");
        Integer y = readIntField(screen, "y");
        Integer z = readIntField(screen, "z");
        if (x == null || y == null || z == null) {
            return new ScreenPos(player.m_20183_().m_123341_(), player.m_20183_().m_123342_(), player.m_20183_().m_123343_());
        }
        return new ScreenPos(x, y, z);
    }

    /**
     * Looks only at fields declared on the object's own runtime class, not inherited ones. Numeric
     * values are rounded, so 2.6 becomes 3. Returns null for a missing field, a non-numeric value
     * or a reflection failure.
     */
    private static Integer readIntField(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(object);
            if (!(value instanceof Number number)) {
                return null;
            }
            return (int) Math.round(number.doubleValue());
        } catch (ReflectiveOperationException | SecurityException ignored) {
            return null;
        }
    }

    /**
     * Converts the value to the field's declared numeric type before setting it, so double, float
     * and long fields accept it. Reflection failures are ignored and the field keeps its old
     * value.
     */
    private static void writeIntField(Object object, String fieldName, int value) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == double.class || type == Double.class) {
                field.set(object, (double) value);
            } else if (type == float.class || type == Float.class) {
                field.set(object, (float) value);
            } else if (type == long.class || type == Long.class) {
                field.set(object, (long) value);
            } else {
                field.set(object, value);
            }
        } catch (ReflectiveOperationException | SecurityException ignored) {
        }
    }

    /**
     * Returns null for a missing or non-Boolean field. Callers wrap the result in
     * `Boolean.TRUE.equals`, so null counts as false.
     */
    private static Boolean readBooleanField(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(object);
            if (!(value instanceof Boolean bool)) {
                return null;
            }
            return bool;
        } catch (ReflectiveOperationException | SecurityException ignored) {
            return null;
        }
    }

    private static void writeBooleanField(Object object, String fieldName, boolean value) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value);
        } catch (ReflectiveOperationException | SecurityException ignored) {
        }
    }

    /**
     * An empty string stands for a missing field, a non-String value or a failure. Callers cannot
     * tell these apart from a field that really holds "".
     */
    private static String readStringField(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(object);
            if (!(value instanceof String string)) {
                return "";
            }
            return string;
        } catch (ReflectiveOperationException | SecurityException ignored) {
            return "";
        }
    }

    /**
     * Null is written as an empty string, so values restored from `MenuSnapshot` are never set to
     * null.
     */
    private static void writeStringField(Object object, String fieldName, String value) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value == null ? "" : value);
        } catch (ReflectiveOperationException | SecurityException ignored) {
        }
    }

    /**
     * Returns null when the player has no base-mod variables capability. Every caller checks for
     * that before reading fields.
     */
    private static CursedfateModVariables.PlayerVariables variables(Player player) {
        return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    /**
     * Stores the preset built by `capturePreset` under the player's UUID. The existence cache is
     * set only when the store reports success, so a failed save leaves the apply button as it was.
     */
    private static void savePreset(Screen screen) {
        clearHotbarSelection();
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        CursedfateModVariables.PlayerVariables variables = variables(player);
        if (variables == null) {
            return;
        }

        String playerId = player.m_20148_().toString();
        if (HotbarPresetStore.save(playerId, PRESET_KEY, capturePreset(screen, player, variables))) {
            cachedPresetLookupKey = presetLookupKey(playerId);
            cachedPresetExists = true;
        }
    }

    /**
     * Loads the saved preset and refreshes the existence cache either way. It remembers the
     * current page and source tab so they can be restored afterwards, then applies at once or
     * defers.
     */
    private static void applyPreset(Screen screen) {
        clearHotbarSelection();
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        CursedfateModVariables.PlayerVariables variables = variables(player);
        if (variables == null) {
            return;
        }

        String playerId = player.m_20148_().toString();
        HotbarPreset preset = HotbarPresetStore.load(playerId, PRESET_KEY);
        if (preset == null) {
            cachedPresetLookupKey = presetLookupKey(playerId);
            cachedPresetExists = false;
            return;
        }
        cachedPresetLookupKey = presetLookupKey(playerId);
        cachedPresetExists = true;

        clearSelectedAbility();
        boolean originalPreset = Boolean.TRUE.equals(readBooleanField(variables, "PresetSwich"));
        SourceRestorePoint originalSource = currentSource(variables);
        // For an addon technique whose preset uses innate slots, the innate abilities must be
        // showing before they can be bound. Button 0, the id of the innate `SourceTab`, is sent to
        // the server only. `resumePendingApply` finishes the apply once the menu updates or the
        // countdown runs out.
        if (needsAddonInnateWarmup(variables, preset)) {
            pendingApply = new PendingApply(playerId, originalPreset, originalSource, ADDON_INNATE_WARMUP_TICKS);
            sendCursedFateButton(screen, 0, false);
            return;
        }

        applyPresetNow(screen, player, variables, preset, originalPreset, originalSource);
    }

    /**
     * Replays the preset by switching pages and clicking base buttons. Page switches go to the
     * server only; the final restore is also handled locally, so the client ends on the player's
     * original page and tab.
     */
    private static void applyPresetNow(Screen screen, Player player, CursedfateModVariables.PlayerVariables variables,
                                       HotbarPreset preset, boolean originalPreset, SourceRestorePoint originalSource) {
        boolean addonInnate = isAddonTechnique(variables) && presetHasSource(preset, SOURCE_INNATE);
        // For addon techniques, innate slots are bound by clicking menu buttons directly, with no
        // tab switch, which needs the innate menu to be open. They therefore run on both pages
        // before any non-innate slot switches the tab away. Empty slots are unbound during the
        // innate passes, and the later passes handle only the remaining sources.
        if (addonInnate) {
            sendCursedFateButton(screen, 11, false);
            clearEmptyTargets(screen, preset, PAGE_ONE_TARGETS);
            applyTargetsForSource(screen, player, variables, preset, PAGE_ONE_TARGETS, SOURCE_INNATE, true);
            sendCursedFateButton(screen, 12, false);
            clearEmptyTargets(screen, preset, PAGE_TWO_TARGETS);
            applyTargetsForSource(screen, player, variables, preset, PAGE_TWO_TARGETS, SOURCE_INNATE, true);
            sendCursedFateButton(screen, 11, false);
            applyTargetsForSource(screen, player, variables, preset, PAGE_ONE_TARGETS, SOURCE_INNATE, false);
            sendCursedFateButton(screen, 12, false);
            applyTargetsForSource(screen, player, variables, preset, PAGE_TWO_TARGETS, SOURCE_INNATE, false);
            sendCursedFateButton(screen, originalPreset ? 12 : 11, true);
            restoreSourceTab(screen, originalSource, true);
            return;
        }

        // Base techniques need no ordering. Each page unbinds its empty slots and binds the others
        // in one pass.
        sendCursedFateButton(screen, 11, false);
        applyTargets(screen, player, variables, preset, PAGE_ONE_TARGETS);

        sendCursedFateButton(screen, 12, false);
        applyTargets(screen, player, variables, preset, PAGE_TWO_TARGETS);
        sendCursedFateButton(screen, originalPreset ? 12 : 11, true);
        restoreSourceTab(screen, originalSource, true);
    }

    /**
     * Sends the real unbind button for each slot in the list that the preset saved as empty.
     */
    private static void clearEmptyTargets(Screen screen, HotbarPreset preset, List<PresetTarget> targets) {
        for (PresetTarget target : targets) {
            if (preset.slot(target.slotNumber()).isEmpty()) {
                sendCursedFateButton(screen, VirtualHotbarClient.realUnbindButtonIdForVisualGlobalSlot(target.slotNumber()), false);
            }
        }
    }

    /**
     * Empty preset slots are unbound. A filled slot is rebound only when `selectPresetSource`
     * could pick its ability; otherwise the live slot keeps whatever it already holds.
     */
    private static void applyTargets(Screen screen, Player player, CursedfateModVariables.PlayerVariables variables,
                                     HotbarPreset preset, List<PresetTarget> targets) {
        for (PresetTarget target : targets) {
            HotbarPreset.Slot slot = preset.slot(target.slotNumber());
            if (slot.isEmpty()) {
                sendCursedFateButton(screen, VirtualHotbarClient.realUnbindButtonIdForVisualGlobalSlot(target.slotNumber()), false);
                continue;
            }
            if (selectPresetSource(screen, player, variables, slot)) {
                sendCursedFateButton(screen, VirtualHotbarClient.realButtonIdForVisualGlobalSlot(target.slotNumber()), false);
            }
        }
    }

    /**
     * With `matching` true, only slots from the given source are bound; with false, only slots
     * from other sources. Empty slots are skipped in both cases because `clearEmptyTargets` has
     * already handled them.
     */
    private static void applyTargetsForSource(Screen screen, Player player, CursedfateModVariables.PlayerVariables variables,
                                              HotbarPreset preset, List<PresetTarget> targets, String source, boolean matching) {
        for (PresetTarget target : targets) {
            HotbarPreset.Slot slot = preset.slot(target.slotNumber());
            if (slot.isEmpty() || source.equals(slot.source()) != matching) {
                continue;
            }
            if (selectPresetSource(screen, player, variables, slot)) {
                sendCursedFateButton(screen, VirtualHotbarClient.realButtonIdForVisualGlobalSlot(target.slotNumber()), false);
            }
        }
    }

    /**
     * Selects the saved ability in the base menu and reports whether the caller may then click the
     * hotbar slot. Menu index 1 to 6 maps to `MENU_ABILITIES` entries 0 to 5, which are buttons 16
     * to 21.
     */
    private static boolean selectPresetSource(Screen screen, Player player, CursedfateModVariables.PlayerVariables variables,
                                              HotbarPreset.Slot slot) {
        if (SOURCE_INNATE.equals(slot.source()) && isAddonTechnique(variables)) {
            // The range check in `isSourceSlotAvailable` runs before `MENU_ABILITIES.get`, so a
            // bad saved index returns false instead of throwing.
            if (!isInnateMenu(variables) || !isSourceSlotAvailable(variables, slot.index())) {
                return false;
            }
            sendCursedFateButton(screen, MENU_ABILITIES.get(slot.index() - 1).buttonId(), false);
            return true;
        }

        SourceTab tab = sourceTab(slot.source());
        if (tab != null) {
            // The tab is switched locally first so that `MenuAbilitySlotId` reflects that tab.
            // Only if the saved slot is still filled is the switch sent to the server, followed by
            // the ability button.
            handleCursedFateButtonLocally(screen, tab.buttonId());
            if (!isSourceSlotAvailable(variables, slot.index())) {
                return false;
            }
            sendCursedFateButton(screen, tab.buttonId(), false);
            sendCursedFateButton(screen, MENU_ABILITIES.get(slot.index() - 1).buttonId(), false);
            return true;
        }

        // Accessory sources ignore the saved index and need the player to still hold the item. An
        // unknown source tag returns false.
        if (SOURCE_DEATH_PAINTING.equals(slot.source())) {
            if (!HasDeathPaintingProcedure.execute(player)) {
                return false;
            }
            sendCursedFateButton(screen, DEATH_PAINTING_BUTTON, false);
            return true;
        }
        if (SOURCE_INVENTORY_CURSE.equals(slot.source())) {
            if (!HasInventoryCurseProcedure.execute(player)) {
                return false;
            }
            sendCursedFateButton(screen, INVENTORY_CURSE_BUTTON, false);
            return true;
        }
        return false;
    }

    /**
     * Builds a preset from the current bindings. It switches tabs locally to learn which menu slot
     * holds each ability, restores the changed menu fields in `finally` even if a step throws, and
     * then maps each bound ability back to a source.
     */
    private static HotbarPreset capturePreset(Screen screen, Player player, CursedfateModVariables.PlayerVariables variables) {
        MenuSnapshot snapshot = MenuSnapshot.capture(variables);
        Map<String, HotbarPreset.Slot> sourcesByAbility = new HashMap<>();
        try {
            // With an addon technique, the innate tab is skipped in the loop. Innate abilities are
            // then recorded only if the innate menu is already open when saving.
            if (isInnateMenu(variables)) {
                addVisibleMenuSources(sourcesByAbility, variables, SOURCE_INNATE);
            }
            for (SourceTab tab : SOURCE_TABS) {
                if (SOURCE_INNATE.equals(tab.source()) && isAddonTechnique(variables)) {
                    continue;
                }
                handleCursedFateButtonLocally(screen, tab.buttonId());
                addVisibleMenuSources(sourcesByAbility, variables, tab.source());
            }
            if (HasDeathPaintingProcedure.execute(player)) {
                addAbilitySource(sourcesByAbility, DEATH_PAINTING_ABILITY_ID, 0, new HotbarPreset.Slot(SOURCE_DEATH_PAINTING, 1));
            }
            if (HasInventoryCurseProcedure.execute(player)) {
                addAbilitySource(sourcesByAbility, INVENTORY_CURSE_ABILITY_ID, 0, new HotbarPreset.Slot(SOURCE_INVENTORY_CURSE, 1));
            }
        } finally {
            snapshot.restore(variables);
        }

        // `HotbarPreset.SLOT_COUNT` entries, indexed by visual slot. `realGlobalSlotForVisual`
        // picks which `AbilityNum` and `AbilityChantFlow` fields hold each visual slot's binding.
        HotbarPreset.Slot[] slots = new HotbarPreset.Slot[HotbarPreset.SLOT_COUNT];
        for (int slot = 1; slot <= HotbarPreset.SLOT_COUNT; slot++) {
            int realSlot = VirtualHotbarClient.realGlobalSlotForVisual(slot);
            int abilityId = intVariable(variables, "AbilityNum" + realSlot);
            int flow = intVariable(variables, "AbilityChantFlow" + realSlot);
            slots[slot - 1] = sourceForAbility(sourcesByAbility, abilityId, flow);
        }
        return new HotbarPreset(slots);
    }

    /**
     * Records every available ability shown in menu slots 1 to 6 under the given source, keyed by
     * that slot's index.
     */
    private static void addVisibleMenuSources(Map<String, HotbarPreset.Slot> sourcesByAbility,
                                              CursedfateModVariables.PlayerVariables variables, String source) {
        for (int index = 1; index <= MENU_ABILITIES.size(); index++) {
            int abilityId = intVariable(variables, "MenuAbilitySlotId" + index);
            int flow = intVariable(variables, "GuiAbilityFlowChant" + index);
            if (!isMenuAbilityAvailable(abilityId)) {
                continue;
            }
            addAbilitySource(sourcesByAbility, abilityId, flow, new HotbarPreset.Slot(source, index));
        }
    }

    /**
     * Registers the source under both an exact key with the flow and a key with any flow. First
     * writer wins, so if ability 40 with flow 2 appears in innate slot 3 and weapon slot 1, both
     * keys keep innate slot 3.
     */
    private static void addAbilitySource(Map<String, HotbarPreset.Slot> sourcesByAbility, int abilityId, int flow,
                                         HotbarPreset.Slot source) {
        sourcesByAbility.putIfAbsent(abilityKey(abilityId, flow), source);
        sourcesByAbility.putIfAbsent(abilityIdKey(abilityId), source);
    }

    /**
     * An addon id skips the map and maps straight to its innate menu slot, so 115 becomes innate
     * slot 3. Otherwise an exact flow match wins, then any flow. A bound ability found in no menu
     * is saved as empty.
     */
    private static HotbarPreset.Slot sourceForAbility(Map<String, HotbarPreset.Slot> sourcesByAbility, int abilityId, int flow) {
        if (!isMenuAbilityAvailable(abilityId)) {
            return HotbarPreset.Slot.EMPTY;
        }
        if (isAddonAbilityId(abilityId)) {
            return new HotbarPreset.Slot(SOURCE_INNATE, addonAbilitySlot(abilityId));
        }
        HotbarPreset.Slot exact = sourcesByAbility.get(abilityKey(abilityId, flow));
        if (exact != null) {
            return exact;
        }
        return sourcesByAbility.getOrDefault(abilityIdKey(abilityId), HotbarPreset.Slot.EMPTY);
    }

    private static String abilityKey(int abilityId, int flow) {
        return abilityId + ":" + flow;
    }

    private static String abilityIdKey(int abilityId) {
        return abilityId + ":*";
    }

    /**
     * Only indexes 1 to 6 are valid. Any other index is unavailable, whatever the variables hold.
     */
    private static boolean isSourceSlotAvailable(CursedfateModVariables.PlayerVariables variables, int index) {
        if (index < 1 || index > MENU_ABILITIES.size()) {
            return false;
        }
        return isMenuAbilityAvailable(intVariable(variables, "MenuAbilitySlotId" + index));
    }

    private static boolean isMenuAbilityAvailable(int abilityId) {
        return abilityId > 0 && abilityId != LOCKED_ABILITY_ID;
    }

    private static boolean isAddonAbilityId(int abilityId) {
        return abilityId >= ADDON_ABILITY_START && abilityId <= ADDON_ABILITY_END;
    }

    private static int addonAbilitySlot(int abilityId) {
        return abilityId - ADDON_ABILITY_START + 1;
    }

    /**
     * Queries the store only when the lookup key differs from the cached one. Otherwise it relies
     * on the value kept up to date by `savePreset` and `applyPreset`.
     */
    private static boolean hasPreset() {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return false;
        }

        String playerId = player.m_20148_().toString();
        String lookupKey = presetLookupKey(playerId);
        if (!lookupKey.equals(cachedPresetLookupKey)) {
            cachedPresetLookupKey = lookupKey;
            cachedPresetExists = HotbarPresetStore.hasPreset(playerId, PRESET_KEY);
        }
        return cachedPresetExists;
    }

    /**
     * Treats a missing or unreadable field as 0, which `isMenuAbilityAvailable` reads as no
     * ability.
     */
    private static int intVariable(CursedfateModVariables.PlayerVariables variables, String fieldName) {
        Integer value = readIntField(variables, fieldName);
        return value == null ? 0 : value;
    }

    /**
     * Records the menu name, `HRNum` and technique so `restoreSourceTab` can return to the tab the
     * player was on.
     */
    private static SourceRestorePoint currentSource(CursedfateModVariables.PlayerVariables variables) {
        return new SourceRestorePoint(
                readStringField(variables, "Menu"),
                intVariable(variables, "HRNum"),
                readStringField(variables, "Technique")
        );
    }

    /**
     * With an addon technique on the innate tab, the restore is sent to the server only. Any other
     * tab is sent and handled locally, or handled only locally when `sendToServer` is false. A
     * null tab does nothing.
     */
    private static void restoreSourceTab(Screen screen, SourceRestorePoint source, boolean sendToServer) {
        SourceTab tab = sourceTabFor(source);
        if (tab == null) {
            return;
        }
        if (sendToServer && SOURCE_INNATE.equals(tab.source()) && isAddonTechnique(source.technique())) {
            sendCursedFateButton(screen, tab.buttonId(), false);
            return;
        }
        if (sendToServer) {
            sendCursedFateButton(screen, tab.buttonId(), true);
        } else {
            handleCursedFateButtonLocally(screen, tab.buttonId());
        }
    }

    /**
     * The menu name is compared trimmed and lower-cased. The innate menu under Heavenly
     * Restriction with `HRNum` 2 maps to the ce tab, and any unrecognised menu falls back to
     * innate.
     */
    private static SourceTab sourceTabFor(SourceRestorePoint source) {
        String menu = source.menu().trim().toLowerCase(Locale.ROOT);
        return switch (menu) {
            case SOURCE_WEAPON -> sourceTab(SOURCE_WEAPON);
            case SOURCE_MELEE -> sourceTab(SOURCE_MELEE);
            case SOURCE_CE -> sourceTab(SOURCE_CE);
            case SOURCE_INNATE -> {
                if (isHeavenlyRestriction(source.technique()) && source.hrNum() == 2) {
                    yield sourceTab(SOURCE_CE);
                }
                yield sourceTab(SOURCE_INNATE);
            }
            default -> sourceTab(SOURCE_INNATE);
        };
    }

    private static boolean isInnateMenu(CursedfateModVariables.PlayerVariables variables) {
        return SOURCE_INNATE.equals(readStringField(variables, "Menu").trim().toLowerCase(Locale.ROOT));
    }

    private static boolean isHeavenlyRestriction(String technique) {
        return "Heavenly Restriction".equals(technique);
    }

    /**
     * An addon technique is any non-empty technique not in `BASE_INNATE_TECHNIQUES`. An empty or
     * missing technique counts as base.
     */
    private static boolean isAddonTechnique(CursedfateModVariables.PlayerVariables variables) {
        return isAddonTechnique(readStringField(variables, "Technique"));
    }

    private static boolean isAddonTechnique(String technique) {
        String normalized = normalizeTechnique(technique);
        return !normalized.isEmpty() && !BASE_INNATE_TECHNIQUES.contains(normalized);
    }

    /**
     * Trims the name and strips one pair of surrounding double quotes, then trims again, so a
     * quoted, space-padded name compares equal to the bare name. A lone quote character is left as
     * it is.
     */
    private static String normalizeTechnique(String technique) {
        String normalized = technique == null ? "" : technique.trim();
        if (normalized.length() >= 2 && normalized.startsWith("\"") && normalized.endsWith("\"")) {
            normalized = normalized.substring(1, normalized.length() - 1).trim();
        }
        return normalized;
    }

    /**
     * Defers only when all three hold: addon technique, at least one innate slot in the preset,
     * and addon abilities not yet shown in the menu.
     */
    private static boolean needsAddonInnateWarmup(CursedfateModVariables.PlayerVariables variables, HotbarPreset preset) {
        return isAddonTechnique(variables)
                && presetHasSource(preset, SOURCE_INNATE)
                && !liveAddonInnateReady(variables);
    }

    private static boolean presetHasSource(HotbarPreset preset, String source) {
        for (int slot = 1; slot <= HotbarPreset.SLOT_COUNT; slot++) {
            HotbarPreset.Slot savedSlot = preset.slot(slot);
            if (!savedSlot.isEmpty() && source.equals(savedSlot.source())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ready means the innate menu is open and at least one of its six slots holds an id from 113
     * to 118.
     */
    private static boolean liveAddonInnateReady(CursedfateModVariables.PlayerVariables variables) {
        if (!isInnateMenu(variables)) {
            return false;
        }
        for (int index = 1; index <= MENU_ABILITIES.size(); index++) {
            if (isAddonAbilityId(intVariable(variables, "MenuAbilitySlotId" + index))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs at the end of each client tick. It drops the deferred apply if the menu closed, the
     * player changed, or the variables or preset are gone. Otherwise it applies as soon as addon
     * abilities show up, or when the countdown hits zero: a count of 60 applies on the 61st tick
     * at the latest.
     */
    private static void resumePendingApply() {
        PendingApply pending = pendingApply;
        if (pending == null) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Screen screen = minecraft.f_91080_;
        Player player = minecraft.f_91074_;
        if (!isMainMenu(screen) || player == null || !player.m_20148_().toString().equals(pending.playerId())) {
            pendingApply = null;
            return;
        }

        CursedfateModVariables.PlayerVariables variables = variables(player);
        if (variables == null) {
            pendingApply = null;
            return;
        }
        HotbarPreset preset = HotbarPresetStore.load(pending.playerId(), PRESET_KEY);
        if (preset == null) {
            pendingApply = null;
            return;
        }

        if (liveAddonInnateReady(variables) || pending.remainingTicks() <= 0) {
            pendingApply = null;
            applyPresetNow(screen, player, variables, preset, pending.originalPreset(), pending.originalSource());
            return;
        }

        // Records are immutable, so the countdown is kept by replacing the pending record with a
        // copy holding one fewer tick.
        pendingApply = pending.tickDown();
    }

    /**
     * Returns null for source tags that have no tab, such as the accessory sources.
     */
    private static SourceTab sourceTab(String source) {
        for (SourceTab tab : SOURCE_TABS) {
            if (tab.source().equals(source)) {
                return tab;
            }
        }
        return null;
    }

    private static String presetLookupKey(String playerId) {
        return playerId + "|" + PRESET_KEY;
    }

    /**
     * Draws the overlays after the base screen has rendered, in order: preset buttons, key labels,
     * the selected-slot border, toggled-ability borders, the selected-ability border and finally
     * the dragged icon, so the icon sits on top. All positions are offsets from the screen centre.
     */
    private static void render(Screen screen, GuiGraphics graphics, double mouseX, double mouseY) {
        int centerX = screen.f_96543_ / 2;
        int centerY = screen.f_96544_ / 2;
        updateHotbarDrag(mouseX, mouseY);

        if (CfUiClientConfig.hotbarPresets()) {
            renderPresetButton(graphics, centerX, centerY, mouseX, mouseY, SAVE_PRESET_BUTTON, "S", "Save Hotbars", true);
            renderPresetButton(graphics, centerX, centerY, mouseX, mouseY, APPLY_PRESET_BUTTON, "A", "Apply Hotbars", hasPreset());
        }
        if (CfUiClientConfig.slotKeyLabels()) {
            renderSlotKeyLabels(graphics, centerX, centerY, mouseX, mouseY);
        }

        // The selection border is hidden while a drag is active, because the dragged icon and the
        // target border take its place.
        if (CfUiClientConfig.hotbarRearranging() && !hotbarDragActive && selectedHotbarSlot >= 0 && selectedHotbarSlot < TARGETS.size()) {
            SlotTarget selected = TARGETS.get(selectedHotbarSlot);
            drawBorder(graphics, centerX + selected.x(), centerY + selected.y(), selected.width(), selected.height(), 0xFFEED37A);
        }

        if (CfUiClientConfig.abilityBinding()) {
            CursedfateModVariables.PlayerVariables variables = variables(Minecraft.m_91087_().f_91074_);
            if (variables != null) {
                renderActiveHotbarToggleBorders(graphics, centerX, centerY, variables);
            }
            for (Hotspot hotspot : MENU_ABILITIES) {
                // The border is drawn only while the cursor is away from the hotspot.
                if (selectedAbilityButtonId == hotspot.buttonId() && !hotspot.contains(centerX, centerY, mouseX, mouseY)) {
                    drawBorder(graphics, centerX + hotspot.x(), centerY + hotspot.y(), hotspot.width(), hotspot.height(), 0xFFEED37A);
                }
            }
            if (isAccessoryAbilityButton(selectedAbilityButtonId)
                    && isSelectedAbilityAvailable(Minecraft.m_91087_().f_91074_, selectedAbilityButtonId)
                    && !ACCESSORY_ABILITY.contains(centerX, centerY, mouseX, mouseY)) {
                drawBorder(graphics, centerX + ACCESSORY_ABILITY.x(), centerY + ACCESSORY_ABILITY.y(),
                        ACCESSORY_ABILITY.width(), ACCESSORY_ABILITY.height(), 0xFFEED37A);
            }
        }
        if (CfUiClientConfig.hotbarRearranging() && hotbarDragActive) {
            renderDraggedHotbarAbility(graphics, centerX, centerY, mouseX, mouseY);
        }
    }

    /**
     * Draws the drag preview. It first copies the menu background region at the source slot over
     * that slot to hide its icon; the texture offset is the slot offset plus (188, 137), so the
     * first slot reads texture (98, 203). It then outlines the hovered target and draws the
     * ability icon centred on the cursor.
     */
    private static void renderDraggedHotbarAbility(GuiGraphics graphics, int centerX, int centerY, double mouseX, double mouseY) {
        if (draggedHotbarSlot < 0 || draggedHotbarSlot >= TARGETS.size()) {
            return;
        }
        SlotTarget source = TARGETS.get(draggedHotbarSlot);
        int sourceX = centerX + source.x();
        int sourceY = centerY + source.y();
        graphics.m_280163_(CRAFT_KAISEN_MENU, sourceX, sourceY,
                source.x() + 188.0F, source.y() + 137.0F,
                source.width(), source.height(), 384, 258);

        int hoveredSlot = targetAt(centerX, centerY, mouseX, mouseY);
        if (hoveredSlot >= 0 && hoveredSlot != draggedHotbarSlot) {
            SlotTarget target = TARGETS.get(hoveredSlot);
            drawBorder(graphics, centerX + target.x(), centerY + target.y(), target.width(), target.height(), 0xFFEED37A);
        }

        CursedfateModVariables.PlayerVariables variables = variables(Minecraft.m_91087_().f_91074_);
        if (variables == null) {
            return;
        }
        int visualSlot = visualGlobalSlot(draggedHotbarSlot, variables);
        int realSlot = VirtualHotbarClient.realGlobalSlotForVisual(visualSlot);
        int abilityId = intVariable(variables, "AbilityNum" + realSlot);
        if (abilityId <= 0) {
            return;
        }
        // Icons are 14 pixels wide, so the icon for id 10 starts at u 140. The start is clamped to
        // 2086, the last icon start in the 2100-pixel strip.
        int textureX = Math.max(0, Math.min(2086, abilityId * 14));
        graphics.m_280163_(ABILITIES_TEXTURE, (int) Math.round(mouseX) - 7, (int) Math.round(mouseY) - 7,
                textureX, 0.0F, 14, 14, 2100, 14);
    }

    /**
     * Turns a `TARGETS` index into a visual global slot on the active page. For example, index 3
     * on page one gives 4, and index 8 on page two gives 19 + 1 = 20, which matches
     * `PAGE_TWO_TARGETS`.
     */
    private static int visualGlobalSlot(int visualIndex, CursedfateModVariables.PlayerVariables variables) {
        boolean presetTwo = Boolean.TRUE.equals(readBooleanField(variables, "PresetSwich"));
        if (visualIndex < 7) {
            return (presetTwo ? 8 : 1) + visualIndex;
        }
        return (presetTwo ? 19 : 15) + visualIndex - 7;
    }

    /**
     * Draws the toggled-ability frame on every visible slot whose real slot's `toggledabilityN`
     * field is true. A missing field counts as off.
     */
    private static void renderActiveHotbarToggleBorders(GuiGraphics graphics, int centerX, int centerY,
                                                        CursedfateModVariables.PlayerVariables variables) {
        for (int index = 0; index < TARGETS.size(); index++) {
            int hotbarSlot = visualGlobalSlot(index, variables);
            int realSlot = VirtualHotbarClient.realGlobalSlotForVisual(hotbarSlot);
            if (!Boolean.TRUE.equals(readBooleanField(variables, "toggledability" + realSlot))) {
                continue;
            }
            SlotTarget target = TARGETS.get(index);
            graphics.m_280163_(TOGGLED_ABILITY_BORDER, centerX + target.x(), centerY + target.y(),
                    0.0F, 0.0F, target.width(), target.height(), 20, 20);
        }
    }

    /**
     * Every slot gets a label box under it. Unbound mappings are drawn grey with a red bar, and
     * the box border turns red while hovered, since clicking it unbinds the slot.
     */
    private static void renderSlotKeyLabels(GuiGraphics graphics, int centerX, int centerY, double mouseX, double mouseY) {
        for (SlotTarget target : TARGETS) {
            boolean unbound = target.mapping().m_90862_();
            String label = slotKeyLabel(target);
            int color = unbound ? 0xFF8F8A82 : 0xFFFFFFFF;
            float x = centerX + target.x() + target.width() / 2.0F;
            float y = centerY + target.y() + target.height();
            boolean unbindHovered = keyLabelContains(target, label, centerX, centerY, mouseX, mouseY);
            drawKeyUnbindLabel(graphics, label, x, y, color, unbindHovered, unbound);
        }
    }

    /**
     * An unbound mapping shows "-". Otherwise the key's display name is compacted to fit under the
     * slot.
     */
    private static String slotKeyLabel(SlotTarget target) {
        KeyMapping mapping = target.mapping();
        return mapping.m_90862_() ? "-" : compactKeyLabel(mapping.m_90863_().getString());
    }

    /**
     * Uses the same box as `drawKeyUnbindLabel`, centred under the slot and `KEY_LABEL_HEIGHT`
     * tall, so the click area matches what is drawn.
     */
    private static boolean keyLabelContains(SlotTarget target, String label, int centerX, int centerY, double mouseX, double mouseY) {
        float keyCenterX = centerX + target.x() + target.width() / 2.0F;
        int width = keyLabelWidth(label);
        int left = Math.round(keyCenterX - width / 2.0F);
        int top = centerY + target.y() + target.height();
        return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + KEY_LABEL_HEIGHT;
    }

    /**
     * Slot buttons up to 10 map 18 higher, so 4 becomes 22, and quick-slot buttons map 4 higher,
     * so 31 becomes 35. This matches the clear ids in `PresetTarget`.
     */
    private static int unbindButtonId(int slotButtonId) {
        return slotButtonId <= 10 ? slotButtonId + 18 : slotButtonId + 4;
    }

    /**
     * Steps: normalise, show an empty name as "-", upper-case a single character, keep text that
     * already fits, then try a known short form, and finally clip. For example, "Left Shift" is
     * too wide and becomes "LSh".
     */
    private static String compactKeyLabel(String label) {
        String text = normalizeKeyLabel(label);
        if (text.isEmpty()) {
            return "-";
        }
        if (text.length() == 1) {
            return text.toUpperCase(Locale.ROOT);
        }
        if (keyLabelFits(text)) {
            return text;
        }

        String lower = text.toLowerCase(Locale.ROOT);
        String compact = compactKnownKey(lower, text);
        if (compact != null) {
            return clipKeyLabel(compact);
        }
        return clipKeyLabel(text);
    }

    /**
     * Strips the translation-key prefix and turns dots into spaces, so "key.keyboard.left.shift"
     * becomes "left shift".
     */
    private static String normalizeKeyLabel(String label) {
        String text = label == null ? "" : label.trim();
        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.startsWith("key.keyboard.")) {
            text = text.substring("key.keyboard.".length()).replace('.', ' ');
        } else if (lower.startsWith("key.mouse.")) {
            text = text.substring("key.mouse.".length()).replace('.', ' ');
        }
        return text.trim();
    }

    /**
     * `lower` is used only for matching. The rest of the original `text` is kept, so "Mouse Button
     * 4" becomes "M4" and "Numpad 7" becomes "N7". Returns null when no short form applies.
     */
    private static String compactKnownKey(String lower, String text) {
        if (lower.startsWith("mouse button ")) {
            return "M" + text.substring("mouse button ".length()).trim();
        }
        if (lower.startsWith("button ")) {
            return "M" + text.substring("button ".length()).trim();
        }
        if (lower.startsWith("numpad ")) {
            return "N" + text.substring("numpad ".length()).trim();
        }
        if (lower.startsWith("keypad ")) {
            return "N" + text.substring("keypad ".length()).trim();
        }
        if (lower.startsWith("num ")) {
            return "N" + text.substring("num ".length()).trim();
        }
        if ("left shift".equals(lower)) {
            return "LSh";
        }
        if ("right shift".equals(lower)) {
            return "RSh";
        }
        if ("left control".equals(lower) || "left ctrl".equals(lower)) {
            return "LCt";
        }
        if ("right control".equals(lower) || "right ctrl".equals(lower)) {
            return "RCt";
        }
        if ("left alt".equals(lower)) {
            return "LAlt";
        }
        if ("right alt".equals(lower)) {
            return "RAlt";
        }
        return switch (lower) {
            case "space" -> "Spc";
            case "enter", "return" -> "Ent";
            case "escape" -> "Esc";
            case "backspace" -> "Bsp";
            case "delete" -> "Del";
            case "insert" -> "Ins";
            case "page up" -> "PgU";
            case "page down" -> "PgD";
            case "caps lock" -> "Cap";
            default -> null;
        };
    }

    /**
     * Measures with the full-size font, although the fallback text is drawn at `KEY_LABEL_SCALE`.
     */
    private static boolean keyLabelFits(String label) {
        return Minecraft.m_91087_().f_91062_.m_92895_(label) <= KEY_LABEL_MAX_WIDTH;
    }

    /**
     * Drops trailing characters until the text fits, keeping at least one character. Only text
     * that is blank after trimming becomes "-".
     */
    private static String clipKeyLabel(String label) {
        String clipped = label.trim();
        while (clipped.length() > 1 && !keyLabelFits(clipped)) {
            clipped = clipped.substring(0, clipped.length() - 1).trim();
        }
        return clipped.isEmpty() ? "-" : clipped;
    }

    /**
     * Draws a 9-pixel-tall box: a dark fill inset by one pixel, then four one-pixel border strips.
     * An unbound slot gets a red line across the middle instead of text.
     */
    private static void drawKeyUnbindLabel(GuiGraphics graphics, String text, float centerX, float y, int color, boolean hovered, boolean unbound) {
        int width = keyLabelWidth(text);
        int left = Math.round(centerX - width / 2.0F);
        int top = Math.round(y);
        graphics.m_280509_(left + 1, top + 1, left + width - 1, top + KEY_LABEL_HEIGHT - 1, 0xFF11151D);
        int borderColor = hovered ? 0xFFFF263D : 0xFF485468;
        graphics.m_280509_(left, top, left + width, top + 1, borderColor);
        graphics.m_280509_(left, top + KEY_LABEL_HEIGHT - 1, left + width, top + KEY_LABEL_HEIGHT, borderColor);
        graphics.m_280509_(left, top + 1, left + 1, top + KEY_LABEL_HEIGHT - 1, borderColor);
        graphics.m_280509_(left + width - 1, top + 1, left + width, top + KEY_LABEL_HEIGHT - 1, borderColor);
        if (unbound) {
            graphics.m_280509_(left + 1, top + 4, left + width - 1, top + 5, 0xFFFF1028);
        } else {
            drawTinyKeyText(graphics, text, left + width / 2, top + 2, color);
        }
    }

    /**
     * The tiny bitmap width plus 4 pixels of padding, at least 9. For example, "LSh" is 3 × 4 − 1
     * = 11 pixels wide, giving 15, and "-" gives 7, raised to 9. Text with characters outside the
     * bitmap set uses the scaled font width instead.
     */
    private static int keyLabelWidth(String text) {
        int textWidth = tinyKeyTextWidth(text);
        if (textWidth >= 0) {
            return Math.max(9, textWidth + 4);
        }
        return Math.max(9, (int) Math.ceil(Minecraft.m_91087_().f_91062_.m_92895_(text) * KEY_LABEL_SCALE) + 4);
    }

    /**
     * Draws text with the 3×5 bitmap glyphs, one filled pixel per '1', advancing 4 pixels per
     * character. If any character has no glyph, it draws the whole string with the vanilla font at
     * `KEY_LABEL_SCALE`.
     */
    private static void drawTinyKeyText(GuiGraphics graphics, String text, int centerX, int top, int color) {
        String normalized = text.toUpperCase(Locale.ROOT);
        int textWidth = tinyKeyTextWidth(normalized);
        if (textWidth < 0) {
            Font font = Minecraft.m_91087_().f_91062_;
            // The pose is pushed and scaled, and positions are divided by the scale so the text
            // lands at the intended unscaled point. The pose is popped afterwards so later drawing
            // is not scaled.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85841_(KEY_LABEL_SCALE, KEY_LABEL_SCALE, 1.0F);
            int x = Math.round(centerX / KEY_LABEL_SCALE - font.m_92895_(text) / 2.0F);
            int y = Math.round(top / KEY_LABEL_SCALE);
            graphics.m_280056_(font, text, x, y, color, false);
            graphics.m_280168_().m_85849_();
            return;
        }

        int x = centerX - textWidth / 2;
        for (int index = 0; index < normalized.length(); index++) {
            String glyph = tinyGlyph(normalized.charAt(index));
            for (int row = 0; row < 5; row++) {
                for (int column = 0; column < 3; column++) {
                    if (glyph.charAt(row * 3 + column) == '1') {
                        graphics.m_280509_(x + column, top + row, x + column + 1, top + row + 1, color);
                    }
                }
            }
            x += 4;
        }
    }

    /**
     * Returns -1 for null, empty text, or text containing any character without a glyph. Otherwise
     * each character takes 3 pixels plus a 1-pixel gap, minus the trailing gap, so "M4" is 7
     * pixels wide.
     */
    private static int tinyKeyTextWidth(String text) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        String normalized = text.toUpperCase(Locale.ROOT);
        for (int index = 0; index < normalized.length(); index++) {
            if (tinyGlyph(normalized.charAt(index)) == null) {
                return -1;
            }
        }
        return normalized.length() * 4 - 1;
    }

    private static String tinyGlyph(char character) {
        // Each pattern is 15 characters: 5 rows of 3, read row by row. Only upper-case letters,
        // digits and '-' have patterns, because callers upper-case first, and null triggers the
        // font fallback.
        return switch (character) {
            case 'A' -> "010101111101101";
            case 'B' -> "110101110101110";
            case 'C' -> "111100100100111";
            case 'D' -> "110101101101110";
            case 'E' -> "111100110100111";
            case 'F' -> "111100110100100";
            case 'G' -> "111100101101111";
            case 'H' -> "101101111101101";
            case 'I' -> "111010010010111";
            case 'J' -> "001001001101111";
            case 'K' -> "101101110101101";
            case 'L' -> "100100100100111";
            case 'M' -> "101111111101101";
            case 'N' -> "101111111111101";
            case 'O' -> "111101101101111";
            case 'P' -> "111101111100100";
            case 'Q' -> "111101101111001";
            case 'R' -> "111101110101101";
            case 'S' -> "111100111001111";
            case 'T' -> "111010010010010";
            case 'U' -> "101101101101111";
            case 'V' -> "101101101101010";
            case 'W' -> "101101111111101";
            case 'X' -> "101101010101101";
            case 'Y' -> "101101010010010";
            case 'Z' -> "111001010100111";
            case '0' -> "111101101101111";
            case '1' -> "010110010010111";
            case '2' -> "111001111100111";
            case '3' -> "111001111001111";
            case '4' -> "101101111001001";
            case '5' -> "111100111001111";
            case '6' -> "111100111101111";
            case '7' -> "111001001001001";
            case '8' -> "111101111101111";
            case '9' -> "111101111001111";
            case '-' -> "000000111000000";
            default -> null;
        };
    }

    /**
     * A disabled button ignores hover, gets a translucent dark overlay and grey text. The label is
     * centred horizontally, and the tooltip shows only while the button is hovered.
     */
    private static void renderPresetButton(GuiGraphics graphics, int centerX, int centerY, double mouseX, double mouseY,
                                           Hotspot button, String label, String tooltip, boolean enabled) {
        int x = centerX + button.x();
        int y = centerY + button.y();
        boolean hovered = enabled && button.contains(centerX, centerY, mouseX, mouseY);
        drawSmallMenuButton(graphics, x, y, button.width(), button.height(), hovered, enabled);
        if (!enabled) {
            graphics.m_280509_(x, y, x + button.width(), y + button.height(), 0x90000000);
        }
        int textColor = enabled ? hovered ? 0xFFFFE69B : 0xFFEADCC8 : 0xFF8F8A82;
        int labelX = x + (button.width() - Minecraft.m_91087_().f_91062_.m_92895_(label)) / 2;
        int labelY = y + 4;
        graphics.m_280056_(Minecraft.m_91087_().f_91062_, label, labelX, labelY, textColor, false);
        if (hovered) {
            graphics.m_280557_(Minecraft.m_91087_().f_91062_, Component.m_237113_(tooltip), (int) mouseX, (int) mouseY);
        }
    }

    /**
     * Four nested fills inset by 0, 1, 2 and 4 pixels give the outer, mid, dark and inner layers.
     * The outer layer turns gold on hover.
     */
    private static void drawSmallMenuButton(GuiGraphics graphics, int x, int y, int width, int height, boolean hovered, boolean enabled) {
        int outer = hovered ? 0xFFEED37A : 0xFF07090F;
        int mid = enabled ? 0xFF596982 : 0xFF343842;
        int inner = enabled ? 0xFF141820 : 0xFF121212;
        graphics.m_280509_(x, y, x + width, y + height, outer);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, mid);
        graphics.m_280509_(x + 2, y + 2, x + width - 2, y + height - 2, 0xFF0B0D13);
        graphics.m_280509_(x + 4, y + 4, x + width - 4, y + height - 4, inner);
    }

    /**
     * Draws a one-pixel frame just outside the given rectangle, so the slot's own pixels are not
     * covered.
     */
    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y, color);
        graphics.m_280509_(x - 1, y + height, x + width + 1, y + height + 1, color);
        graphics.m_280509_(x - 1, y, x, y + height, color);
        graphics.m_280509_(x + width, y, x + width + 1, y + height, color);
    }

    /**
     * Returns the key mapping when asked, so `SlotTarget` reads the mapping field on each use.
     */
    private interface MappingSupplier {
        KeyMapping get();
    }

    /**
     * Coordinates are offsets from the screen centre. `contains` uses half-open ranges, so the
     * right and bottom edges are outside.
     */
    private record Hotspot(int x, int y, int width, int height, int buttonId) {
        boolean contains(int centerX, int centerY, double mouseX, double mouseY) {
            int left = centerX + x;
            int top = centerY + y;
            return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
        }
    }

    /**
     * Same geometry as `Hotspot`, plus the base button id and a supplier for the slot's key
     * mapping.
     */
    private record SlotTarget(int x, int y, int width, int height, int buttonId, MappingSupplier mappingSupplier) {
        KeyMapping mapping() {
            return mappingSupplier.get();
        }

        boolean contains(int centerX, int centerY, double mouseX, double mouseY) {
            int left = centerX + x;
            int top = centerY + y;
            return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
        }
    }

    private record ScreenPos(int x, int y, int z) {
    }

    /**
     * `slotNumber` is the visual global slot handed to `VirtualHotbarClient`. The two button ids
     * follow the slot and clear numbering shown in `unbindButtonId`.
     */
    private record PresetTarget(int slotNumber, int targetButtonId, int clearButtonId) {
    }

    private record SourceTab(String source, int buttonId) {
    }

    /**
     * The menu name, `HRNum` and technique read by `currentSource`, which is enough for
     * `sourceTabFor` to pick the tab again.
     */
    private record SourceRestorePoint(String menu, int hrNum, String technique) {
    }

    /**
     * A deferred apply tied to one player UUID, with the page and tab to restore afterwards and
     * the ticks left before it runs anyway.
     */
    private record PendingApply(String playerId, boolean originalPreset, SourceRestorePoint originalSource, int remainingTicks) {
        PendingApply tickDown() {
            return new PendingApply(playerId, originalPreset, originalSource, remainingTicks - 1);
        }
    }

    /**
     * A copy of the menu fields that `capturePreset` changes by switching tabs locally. Array
     * index 0 to 5 holds menu slots 1 to 6.
     */
    private record MenuSnapshot(String menu, int hrNum, String technique, boolean innateMenuOpened,
                                int[] menuAbilityIds, int[] menuFlows, String[] menuDescriptions) {
        static MenuSnapshot capture(CursedfateModVariables.PlayerVariables variables) {
            int[] abilityIds = new int[MENU_ABILITIES.size()];
            int[] flows = new int[MENU_ABILITIES.size()];
            String[] descriptions = new String[MENU_ABILITIES.size()];
            for (int index = 1; index <= MENU_ABILITIES.size(); index++) {
                abilityIds[index - 1] = intVariable(variables, "MenuAbilitySlotId" + index);
                flows[index - 1] = intVariable(variables, "GuiAbilityFlowChant" + index);
                descriptions[index - 1] = readStringField(variables, "AbilityMenuDescribsion" + index);
            }
            return new MenuSnapshot(
                    readStringField(variables, "Menu"),
                    intVariable(variables, "HRNum"),
                    readStringField(variables, "Technique"),
                    Boolean.TRUE.equals(readBooleanField(variables, "InnateMenuOpened")),
                    abilityIds,
                    flows,
                    descriptions
            );
        }

        /**
         * Writes every captured field back through reflection. A field that cannot be written
         * keeps its current value without any error.
         */
        void restore(CursedfateModVariables.PlayerVariables variables) {
            writeStringField(variables, "Menu", menu);
            writeIntField(variables, "HRNum", hrNum);
            writeStringField(variables, "Technique", technique);
            writeBooleanField(variables, "InnateMenuOpened", innateMenuOpened);
            for (int index = 1; index <= MENU_ABILITIES.size(); index++) {
                writeIntField(variables, "MenuAbilitySlotId" + index, menuAbilityIds[index - 1]);
                writeIntField(variables, "GuiAbilityFlowChant" + index, menuFlows[index - 1]);
                writeStringField(variables, "AbilityMenuDescribsion" + index, menuDescriptions[index - 1]);
            }
        }
    }

    /**
     * The one listener registered by `init`. Every handler except the tick first checks that the
     * screen is the main menu, and the input handlers cancel the events they use so the base
     * screen does not also react.
     */
    private static final class HotbarPresetEvents {
        /**
         * Runs once per tick in the END phase. It advances or cancels a deferred apply, drops an
         * ability selection that no longer holds, rewrites the description fields, and clears
         * hotbar selection when rearranging is off, the menu is closed or the page changed.
         */
        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            if (CfUiClientConfig.hotbarPresets()) {
                resumePendingApply();
            } else {
                pendingApply = null;
            }

            if (selectedAbilityButtonId >= 0) {
                if (!CfUiClientConfig.abilityBinding()
                        || !isMainMenu(Minecraft.m_91087_().f_91080_)
                        || !isSelectedAbilityAvailable(Minecraft.m_91087_().f_91074_, selectedAbilityButtonId)) {
                    clearSelectedAbility();
                }
            }

            if (CfUiClientConfig.abilityBinding() && isMainMenu(Minecraft.m_91087_().f_91080_)) {
                maintainClientDescriptionSelection();
            }

            if (!CfUiClientConfig.hotbarRearranging() || !isMainMenu(Minecraft.m_91087_().f_91080_)) {
                clearHotbarSelection();
            }

            // Visual indices resolve to different global slots after a page change, as
            // `visualGlobalSlot` shows, so a held hotbar selection is cleared when `PresetSwich`
            // changes between ticks.
            if (isMainMenu(Minecraft.m_91087_().f_91080_)) {
                CursedfateModVariables.PlayerVariables variables = variables(Minecraft.m_91087_().f_91074_);
                Boolean currentPreset = variables == null ? null : variables.PresetSwich;
                if (lastMenuPreset != null && currentPreset != null && !lastMenuPreset.equals(currentPreset)) {
                    clearHotbarSelection();
                }
                lastMenuPreset = currentPreset;
            } else {
                lastMenuPreset = null;
            }
        }

        /**
         * Checks run in priority order and the first match cancels and returns: tab-click
         * clearing, save, apply, label or remove click, binding, key-based swap, slot click or
         * drag start, preset switch, and finally ability selection.
         */
        @SubscribeEvent
        public void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
            Screen screen = event.getScreen();
            if (!isMainMenu(screen)) {
                return;
            }

            int centerX = screen.f_96543_ / 2;
            int centerY = screen.f_96544_ / 2;
            if (event.getButton() == 0) {
                for (Hotspot tab : SOURCE_TAB_BUTTONS) {
                    if (tab.contains(centerX, centerY, event.getMouseX(), event.getMouseY())) {
                        clearSelectedAbility();
                        break;
                    }
                }
            }
            if (CfUiClientConfig.hotbarPresets() && event.getButton() == 0 && SAVE_PRESET_BUTTON.contains(centerX, centerY, event.getMouseX(), event.getMouseY())) {
                HotbarPresetsClient.savePreset(screen);
                event.setCanceled(true);
                return;
            }
            if (CfUiClientConfig.hotbarPresets() && event.getButton() == 0 && APPLY_PRESET_BUTTON.contains(centerX, centerY, event.getMouseX(), event.getMouseY())) {
                HotbarPresetsClient.applyPreset(screen);
                event.setCanceled(true);
                return;
            }
            if ((CfUiClientConfig.slotKeyLabels() || CfUiClientConfig.hotbarRearranging()) && event.getButton() == 0) {
                for (int index = 0; index < TARGETS.size(); index++) {
                    SlotTarget target = TARGETS.get(index);
                    String label = slotKeyLabel(target);
                    boolean labelClicked = CfUiClientConfig.slotKeyLabels() && keyLabelContains(target, label, centerX, centerY, event.getMouseX(), event.getMouseY());
                    // Clicking a slot's key label or its small remove box unbinds that visual slot
                    // through its real unbind button. The label check only applies while key
                    // labels are enabled.
                    if (labelClicked || removeButtonContains(target, centerX, centerY, event.getMouseX(), event.getMouseY())) {
                        clickCursedFateButton(screen, VirtualHotbarClient.realUnbindButtonIdForVisualIndex(index));
                        clearHotbarSelection();
                        event.setCanceled(true);
                        return;
                    }
                }
            }
            if (CfUiClientConfig.abilityBinding() && selectedAbilityButtonId >= 0) {
                for (SlotTarget target : TARGETS) {
                    // Since && binds tighter than ||, this matches a left click inside the slot,
                    // or any mouse button bound to the slot's key, whichever button was pressed.
                    if (event.getButton() == 0 && target.contains(centerX, centerY, event.getMouseX(), event.getMouseY())
                            || target.mapping().m_90830_(event.getButton())) {
                        bindToSlot(screen, target.buttonId());
                        event.setCanceled(true);
                        return;
                    }
                }
            }
            // With a slot selected, pressing the mouse button bound to another slot's key swaps
            // the two. Pressing the selected slot's own key just deselects it.
            if (CfUiClientConfig.hotbarRearranging() && selectedHotbarSlot >= 0 && event.getButton() != 0) {
                for (int index = 0; index < TARGETS.size(); index++) {
                    if (TARGETS.get(index).mapping().m_90830_(event.getButton())) {
                        if (index != selectedHotbarSlot) {
                            VirtualHotbarClient.swapVisualSlots(selectedHotbarSlot, index);
                        }
                        clearHotbarSelection();
                        event.setCanceled(true);
                        return;
                    }
                }
            }
            if (CfUiClientConfig.hotbarRearranging() && event.getButton() == 0) {
                int targetIndex = targetAt(centerX, centerY, event.getMouseX(), event.getMouseY());
                if (targetIndex >= 0) {
                    clearSelectedAbility();
                    // A second left click on a different slot swaps the two and clears the
                    // selection. A click on the same or an unselected slot starts a press that may
                    // turn into a drag.
                    if (selectedHotbarSlot >= 0 && selectedHotbarSlot != targetIndex) {
                        VirtualHotbarClient.swapVisualSlots(selectedHotbarSlot, targetIndex);
                        clearHotbarSelection();
                    } else {
                        beginHotbarPress(targetIndex, event.getMouseX(), event.getMouseY());
                    }
                    event.setCanceled(true);
                    return;
                }
            }
            // Only non-left buttons can trigger the preset switch here, so a left click never
            // toggles the page.
            if (CfUiClientConfig.presetSwitchInMenu() && event.getButton() != 0 && CursedfateModKeyMappings.PRESET_SWICH.m_90830_(event.getButton())) {
                HotbarPresetsClient.switchPreset(screen);
                event.setCanceled(true);
                return;
            }
            if (CfUiClientConfig.abilityBinding()) {
                int accessoryButtonId = currentAccessoryAbilityButton(Minecraft.m_91087_().f_91074_);
                if (event.getButton() == 0 && accessoryButtonId >= 0
                        && ACCESSORY_ABILITY.contains(centerX, centerY, event.getMouseX(), event.getMouseY())) {
                    HotbarPresetsClient.selectAbility(screen, accessoryButtonId);
                    event.setCanceled(true);
                    return;
                }
                // Only reached when nothing above took the click, so a left click on a menu
                // ability never overrides a hotbar action.
                for (Hotspot hotspot : MENU_ABILITIES) {
                    if (event.getButton() == 0 && hotspot.contains(centerX, centerY, event.getMouseX(), event.getMouseY())) {
                        HotbarPresetsClient.selectAbility(screen, hotspot.buttonId());
                        event.setCanceled(true);
                        return;
                    }
                }
            }
        }

        /**
         * Ends a press that began on a slot. Dragging onto a different slot swaps the two and
         * clears the selection. A click without a drag on a slot that was already selected
         * deselects it. Any other release leaves the slot selected for click or key swaps.
         */
        @SubscribeEvent
        public void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
            if (!isMainMenu(event.getScreen()) || event.getButton() != 0 || draggedHotbarSlot < 0) {
                return;
            }
            updateHotbarDrag(event.getMouseX(), event.getMouseY());
            int centerX = event.getScreen().f_96543_ / 2;
            int centerY = event.getScreen().f_96544_ / 2;
            int targetIndex = targetAt(centerX, centerY, event.getMouseX(), event.getMouseY());
            int sourceIndex = draggedHotbarSlot;
            boolean wasDragging = hotbarDragActive;
            boolean deselect = pressedSelectedHotbarSlot && !wasDragging && targetIndex == sourceIndex;
            draggedHotbarSlot = -1;
            hotbarDragActive = false;
            pressedSelectedHotbarSlot = false;
            if (wasDragging && targetIndex >= 0 && targetIndex != sourceIndex) {
                VirtualHotbarClient.swapVisualSlots(sourceIndex, targetIndex);
            }
            if (wasDragging || deselect) {
                clearHotbarSelection();
            }
            event.setCanceled(true);
        }

        /**
         * While a press that began on a slot is held, left drags only update the drag state and
         * are cancelled, so the base screen does not receive them.
         */
        @SubscribeEvent
        public void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
            if (!isMainMenu(event.getScreen()) || event.getMouseButton() != 0 || draggedHotbarSlot < 0) {
                return;
            }
            updateHotbarDrag(event.getMouseX(), event.getMouseY());
            event.setCanceled(true);
        }

        /**
         * With an ability selected, a slot's key binds it to that slot. With a hotbar slot
         * selected, a slot's key swaps the two slots. The preset-switch key toggles pages only if
         * neither of those took the key.
         */
        @SubscribeEvent
        public void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
            if (!isMainMenu(event.getScreen())) {
                return;
            }
            if (CfUiClientConfig.abilityBinding() && selectedAbilityButtonId >= 0) {
                for (SlotTarget target : TARGETS) {
                    if (target.mapping().m_90832_(event.getKeyCode(), event.getScanCode())) {
                        bindToSlot(event.getScreen(), target.buttonId());
                        event.setCanceled(true);
                        return;
                    }
                }
            }
            if (CfUiClientConfig.hotbarRearranging() && selectedHotbarSlot >= 0) {
                for (int index = 0; index < TARGETS.size(); index++) {
                    SlotTarget target = TARGETS.get(index);
                    if (target.mapping().m_90832_(event.getKeyCode(), event.getScanCode())) {
                        if (index != selectedHotbarSlot) {
                            VirtualHotbarClient.swapVisualSlots(selectedHotbarSlot, index);
                        }
                        clearHotbarSelection();
                        event.setCanceled(true);
                        return;
                    }
                }
            }
            if (CfUiClientConfig.presetSwitchInMenu() && CursedfateModKeyMappings.PRESET_SWICH.m_90832_(event.getKeyCode(), event.getScanCode())) {
                HotbarPresetsClient.switchPreset(event.getScreen());
                event.setCanceled(true);
            }
        }

        /**
         * Draws after the base screen so the overlays appear above its widgets.
         */
        @SubscribeEvent
        public void onRender(ScreenEvent.Render.Post event) {
            if (!isMainMenu(event.getScreen())) {
                return;
            }
            HotbarPresetsClient.render(event.getScreen(), event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
        }

        /**
         * Lowest priority makes this run after other listeners on the pre-render event. The
         * `AbilityToBind` fields are rewritten just before the screen draws.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onRenderPre(ScreenEvent.Render.Pre event) {
            if (CfUiClientConfig.abilityBinding() && isMainMenu(event.getScreen())) {
                maintainClientDescriptionSelection();
            }
        }
    }
}
