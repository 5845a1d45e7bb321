/*
 * Lets the player reorder 11 ability key slots independently in each of two presets, keeping for
 * each preset an array in which every visual cell stores the index of the mapping it reads from. A
 * key state change on a visual slot is sent to its source mapping through redirectSetDown, and
 * activeRoutes remembers that route until the key is released. Around HUD rendering and main menu
 * rendering, beginRender snapshots the player's per-slot fields and rewrites them in visual order,
 * and endRender restores them; each client tick start restores any snapshot still outstanding.
 * Layouts are loaded per player UUID from a JSON file and saved after every swap.
 */
package com.evtenor.cfuiadditions.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cursedfate.init.CursedfateModKeyMappings;
import cursedfate.network.CursedfateModVariables;
import cursedfate.network.CursedfateModVariables.PlayerVariables;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Rearrangeable virtual ability slots: one 11-cell layout per preset.
 * Each cell stores the source mapping index from which that cell reads.
 */
public final class VirtualHotbarClient {
	/**
	 * Seven ability slots plus four quick slots, so compact indexes 0-6 are abilities and 7-10 are
	 * quick abilities, matching the order of MAPPINGS.
	 */
	public static final int SLOT_COUNT = 11;
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String MAIN_MENU = "cursedfate.client.gui.MainMenuScreen";
	/**
	 * Name prefixes of PlayerVariables fields; a global slot number from 1 is appended to form
	 * each field name, which is read and written by reflection.
	 */
	private static final String[] SLOT_FIELDS = {
			"AbilityNum", "AbilityChantFlow", "abilitycooldown", "toggledability", "AbilityToggleNum"
	};
	/**
	 * Position in this array is the compact mapping index that every layout value refers to.
	 */
	private static final KeyMapping[] MAPPINGS = {
			CursedfateModKeyMappings.ABILITY_1, CursedfateModKeyMappings.ABILITY_2,
			CursedfateModKeyMappings.ABILITY_3, CursedfateModKeyMappings.ABILITY_4,
			CursedfateModKeyMappings.ABILITY_5, CursedfateModKeyMappings.ABILITY_6,
			CursedfateModKeyMappings.ABILITY_7, CursedfateModKeyMappings.QUICK_ABILITY_1,
			CursedfateModKeyMappings.QUICK_ABILITY_2, CursedfateModKeyMappings.QUICK_ABILITY_3,
			CursedfateModKeyMappings.QUICK_ABILITY_4
	};

	/**
	 * Index 0 is used when PresetSwich is false and index 1 when it is true; each entry is kept a
	 * permutation of 0-10.
	 */
	private static final int[][] layouts = {identity(), identity()};
	/**
	 * Maps the pressed visual mapping to the source mapping pressed for it, so the release reaches
	 * the same source even if the layout or config changed while the key was held.
	 */
	private static final IdentityHashMap<KeyMapping, KeyMapping> activeRoutes = new IdentityHashMap<>();
	/**
	 * True while setDownDirect is changing a mapping, so redirectSetDown lets that change through
	 * instead of routing it again.
	 */
	private static final ThreadLocal<Boolean> directSetDown = ThreadLocal.withInitial(() -> false);
	private static final Map<String, Field> fields = new HashMap<>();
	/**
	 * UUID string of the player whose layouts are loaded, or empty when there is no player.
	 */
	private static String loadedPlayer = "";
	private static RenderSnapshot renderSnapshot;
	/**
	 * Counts nested begin calls so only the outermost one captures a snapshot and only the
	 * matching last end restores it.
	 */
	private static int renderDepth;
	private static boolean initialized;

	private VirtualHotbarClient() {}

	public static void init() {
		if (!initialized) {
			initialized = true;
			MinecraftForge.EVENT_BUS.register(new Events());
		}
	}

	/** Redirects a key state change on a visual slot to its source mapping; returns true when handled. */
	public static boolean redirectSetDown(KeyMapping mapping, boolean down) {
		if (directSetDown.get()) return false;
		KeyMapping active = activeRoutes.get(mapping);
		// A release ends a stored route even if rearranging has been turned off since the press.
		if (!down && active != null) {
			activeRoutes.remove(mapping);
			setDownDirect(active, false);
			return true;
		}
		if (down && active != null) {
			setDownDirect(active, true);
			return true;
		}
		if (down && CfUiClientConfig.hotbarRearranging() && Minecraft.m_91087_().f_91080_ == null) {
			int index = mappingIndex(mapping);
			if (index < 0) return false;
			int source = sourceIndex(activePreset(), index);
			// An identity cell is left to normal handling; for example, if cell 0 holds 3,
			// pressing ABILITY_1 presses ABILITY_4 instead.
			if (source == index) return false;
			KeyMapping sourceMapping = MAPPINGS[source];
			activeRoutes.put(mapping, sourceMapping);
			setDownDirect(sourceMapping, true);
			return true;
		}
		return false;
	}

	/** Releases every held ability mapping and drops all active redirects. */
	public static void releaseAllAbilityMappings() {
		// Releases go through setDownDirect so they act on the real mappings and are not routed
		// again.
		for (KeyMapping mapping : MAPPINGS) {
			if (mapping.m_90857_()) setDownDirect(mapping, false);
		}
		if (CursedfateModKeyMappings.ABILITY_USE_FOR_COMBAT_TYPE_2.m_90857_()) {
			setDownDirect(CursedfateModKeyMappings.ABILITY_USE_FOR_COMBAT_TYPE_2, false);
		}
		// Cleared only after the releases, so later key-up events find no stale route.
		activeRoutes.clear();
	}

	/** @return source mapping index read by a visual slot in the active preset. */
	public static int sourceIndexForVisual(int visualIndex) {
		ensureLoaded();
		return sourceIndex(activePreset(), visualIndex);
	}

	/** @return source mapping index for a visual slot in the given preset. */
	public static int sourceIndexForVisual(int preset, int visualIndex) {
		ensureLoaded();
		return sourceIndex(preset, visualIndex);
	}

	/** Converts a HUD/overlay global slot 1-22 into the real global slot supplying its data. */
	public static int realGlobalSlotForVisual(int visualGlobal) {
		ensureLoaded();
		int preset = presetForGlobalSlot(visualGlobal);
		int visualIndex = visualIndexForGlobalSlot(visualGlobal);
		// Slots outside 1-22 are returned unchanged.
		if (preset < 0 || visualIndex < 0) return visualGlobal;
		// Example: if preset 1 cell 7 holds 9, global 19 gives preset 1 and visual index 7, source
		// 9, and global slot 19 + 9 - 7 = 21.
		return globalSlotForIndex(preset, sourceIndex(preset, visualIndex));
	}

	/** Converts a visual compact index into the button ID of its source mapping. */
	public static int realButtonIdForVisualIndex(int visualIndex) {
		return buttonId(sourceIndexForVisual(visualIndex));
	}

	/** @return button ID of the source mapping for a HUD/overlay global 1-22 slot, or -1. */
	public static int realButtonIdForVisualGlobalSlot(int visualGlobal) {
		int preset = presetForGlobalSlot(visualGlobal);
		int visualIndex = visualIndexForGlobalSlot(visualGlobal);
		return preset < 0 || visualIndex < 0 ? -1 : buttonId(sourceIndexForVisual(preset, visualIndex));
	}

	/** Like {@link #realButtonIdForVisualIndex} but returns the unbind button ID. */
	public static int realUnbindButtonIdForVisualIndex(int visualIndex) {
		return unbindButtonId(realButtonIdForVisualIndex(visualIndex));
	}

	public static int realUnbindButtonIdForVisualGlobalSlot(int visualGlobal) {
		return unbindButtonId(realButtonIdForVisualGlobalSlot(visualGlobal));
	}

	/** Releases every held ability, then swaps two cells of the active preset and saves the layout. */
	public static void swapVisualSlots(int first, int second) {
		// Out-of-range or identical indexes are ignored, so a layout stays a permutation.
		if (first < 0 || first >= SLOT_COUNT || second < 0 || second >= SLOT_COUNT || first == second) return;
		ensureLoaded();
		// Keys are released first so nothing stays pressed under the routing that is about to
		// change.
		releaseAllAbilityMappings();
		int[] layout = layouts[activePreset()];
		int t = layout[first];
		layout[first] = layout[second];
		layout[second] = t;
		save();
	}

	private static void setDownDirect(KeyMapping mapping, boolean down) {
		// The previous value is restored rather than false, so nested direct calls keep the flag
		// set.
		boolean previous = directSetDown.get();
		directSetDown.set(true);
		try {
			mapping.m_7249_(down);
		} finally {
			directSetDown.set(previous);
		}
	}

	private static int mappingIndex(KeyMapping mapping) {
		for (int i = 0; i < MAPPINGS.length; i++) if (MAPPINGS[i] == mapping) return i;
		return -1;
	}

	private static int sourceIndex(int preset, int visualIndex) {
		// With rearranging off, or with a preset or index out of range, a cell reads from itself.
		if (!CfUiClientConfig.hotbarRearranging() || preset < 0 || preset > 1
				|| visualIndex < 0 || visualIndex >= SLOT_COUNT) return visualIndex;
		return layouts[preset][visualIndex];
	}

	private static int activePreset() {
		PlayerVariables v = variables(Minecraft.m_91087_().f_91074_);
		return v != null && v.PresetSwich ? 1 : 0;
	}

	private static int presetForGlobalSlot(int slot) {
		// Global slots 1-7 and 15-18 belong to preset 0, while 8-14 and 19-22 belong to preset 1.
		if ((slot >= 1 && slot <= 7) || (slot >= 15 && slot <= 18)) return 0;
		if ((slot >= 8 && slot <= 14) || (slot >= 19 && slot <= 22)) return 1;
		return -1;
	}

	private static int visualIndexForGlobalSlot(int slot) {
		if (slot >= 1 && slot <= 7) return slot - 1;
		if (slot >= 8 && slot <= 14) return slot - 8;
		// Quick slots follow the seven abilities; for example, global 17 gives compact index 9.
		if (slot >= 15 && slot <= 18) return 7 + slot - 15;
		if (slot >= 19 && slot <= 22) return 7 + slot - 19;
		return -1;
	}

	private static int globalSlotForIndex(int preset, int index) {
		// Inverse of the two methods above; for example, preset 0 with index 8 gives 15 + 1 = 16.
		if (index < 7) return (preset == 0 ? 1 : 8) + index;
		return (preset == 0 ? 15 : 19) + index - 7;
	}

	private static int buttonId(int index) {
		// Indexes 0-6 map to IDs 4-10 and indexes 7-10 map to IDs 31-34.
		return index < 7 ? 4 + index : 31 + index - 7;
	}

	private static int unbindButtonId(int buttonId) {
		if (buttonId < 0) return -1;
		// IDs 4-10 become 22-28 and IDs 31-34 become 35-38.
		return buttonId <= 10 ? buttonId + 18 : buttonId + 4;
	}

	private static boolean hasPermutation() {
		for (int[] layout : layouts) {
			for (int i = 0; i < SLOT_COUNT; i++) {
				if (layout[i] != i) return true;
			}
		}
		return false;
	}

	private static void beginRender() {
		if (!CfUiClientConfig.hotbarRearranging()) return;
		ensureLoaded();
		// When both layouts are identity, the fields already match the view and no snapshot is
		// taken.
		if (!hasPermutation()) return;
		PlayerVariables v = variables(Minecraft.m_91087_().f_91074_);
		if (v == null) return;
		// The depth is raised only after the null check, so a begin without player data leaves
		// nothing for endRender to undo.
		if (renderDepth++ != 0) return;
		renderSnapshot = RenderSnapshot.capture(v);
		renderSnapshot.applyPermutation(v);
	}

	private static void endRender() {
		// An end call without a matching begin is ignored.
		if (renderDepth <= 0) return;
		if (--renderDepth == 0) restoreRenderSnapshot();
	}

	// Also resets the nesting depth, so a missed end event cannot leave the view permuted.
	private static void restoreRenderSnapshot() {
		RenderSnapshot snapshot = renderSnapshot;
		renderSnapshot = null;
		renderDepth = 0;
		if (snapshot == null) return;
		PlayerVariables v = variables(Minecraft.m_91087_().f_91074_);
		if (v != null) snapshot.restore(v);
	}

	private static PlayerVariables variables(Player player) {
		return player == null ? null : player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	private static Object readField(PlayerVariables v, String name) {
		// A missing or inaccessible field yields null, and writeField then skips that value,
		// leaving the field as it was.
		try { return field(name).get(v); } catch (ReflectiveOperationException | SecurityException ignored) { return null; }
	}

	private static void writeField(PlayerVariables v, String name, Object value) {
		if (value == null) return;
		try { field(name).set(v, value); } catch (ReflectiveOperationException | SecurityException ignored) {}
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field found = fields.get(name);
		if (found != null) return found;
		Field field = PlayerVariables.class.getDeclaredField(name);
		field.setAccessible(true);
		fields.put(name, field);
		return field;
	}

	private static void ensureLoaded() {
		Player player = Minecraft.m_91087_().f_91074_;
		// A new player, or a change to no player, triggers a reload.
		String id = player == null ? "" : player.m_20148_().toString();
		if (id.equals(loadedPlayer)) return;
		// Held keys are released before the layouts they were routed through are replaced.
		releaseAllAbilityMappings();
		loadedPlayer = id;
		layouts[0] = identity();
		layouts[1] = identity();
		if (id.isEmpty()) return;
		Path file = layoutFile(id);
		if (!Files.exists(file)) return;
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			// A missing preset key gives a null array, which validated turns into identity; any
			// parse failure resets both presets.
			JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
			layouts[0] = validated(GSON.fromJson(object.get("preset_one"), int[].class));
			layouts[1] = validated(GSON.fromJson(object.get("preset_two"), int[].class));
		} catch (IOException | RuntimeException ignored) {
			layouts[0] = identity();
			layouts[1] = identity();
		}
	}

	private static void save() {
		// Without a loaded player there is no file name, so nothing is written.
		if (loadedPlayer.isEmpty()) return;
		JsonObject object = new JsonObject();
		object.add("preset_one", GSON.toJsonTree(layouts[0]));
		object.add("preset_two", GSON.toJsonTree(layouts[1]));
		Path file = layoutFile(loadedPlayer);
		try {
			Files.createDirectories(file.getParent());
			try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				GSON.toJson(object, writer);
			}
		} catch (IOException ignored) {}
	}

	private static Path layoutFile(String playerId) {
		// The file is named after the player UUID inside config/cf_ui_additions/virtual_hotbars
		// under f_91069_.
		return Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve("cf_ui_additions")
				.resolve("virtual_hotbars").resolve(playerId + ".json");
	}

	private static int[] validated(int[] layout) {
		// Wrong length, out-of-range values or duplicates all fall back to identity; for example,
		// a layout starting 0, 0 is rejected at the second 0.
		if (layout == null || layout.length != SLOT_COUNT) return identity();
		boolean[] seen = new boolean[SLOT_COUNT];
		for (int value : layout) {
			if (value < 0 || value >= SLOT_COUNT || seen[value]) return identity();
			seen[value] = true;
		}
		return layout.clone();
	}

	private static int[] identity() {
		int[] layout = new int[SLOT_COUNT];
		for (int i = 0; i < layout.length; i++) layout[i] = i;
		return layout;
	}

	/**
	 * Restores any leftover snapshot at each client tick start and permutes the player data
	 * around HUD and main menu rendering.
	 */
	private static final class Events {
		/**
		 * On the START phase, any permuted view left by a missed end event is undone before the
		 * tick's work, and layouts are loaded for the current player.
		 */
		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public void onClientTick(TickEvent.ClientTickEvent event) {
			if (event.phase == TickEvent.Phase.START) {
				restoreRenderSnapshot();
				ensureLoaded();
			}
		}

		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public void onHudRenderPre(RenderGuiEvent.Pre event) {
			beginRender();
		}

		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public void onHudRenderPost(RenderGuiEvent.Post event) {
			endRender();
		}

		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public void onScreenRenderPre(ScreenEvent.Render.Pre event) {
			// The screen is matched by class name string, so only that menu is permuted.
			if (MAIN_MENU.equals(event.getScreen().getClass().getName())) beginRender();
		}

		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public void onScreenRenderPost(ScreenEvent.Render.Post event) {
			if (MAIN_MENU.equals(event.getScreen().getClass().getName())) endRender();
		}
	}

	/**
	 * slots holds the values of each SLOT_FIELDS prefix for global slots 1 to
	 * HotbarPreset.SLOT_COUNT, and holds stores holdability1-11 by compact index.
	 */
	private record RenderSnapshot(Object[][] slots, Object[] holds) {
		static RenderSnapshot capture(PlayerVariables v) {
			Object[][] slots = new Object[SLOT_FIELDS.length][HotbarPreset.SLOT_COUNT];
			for (int f = 0; f < SLOT_FIELDS.length; f++) for (int s = 1; s <= HotbarPreset.SLOT_COUNT; s++) {
				slots[f][s - 1] = readField(v, SLOT_FIELDS[f] + s);
			}
			Object[] holds = new Object[SLOT_COUNT];
			for (int i = 0; i < SLOT_COUNT; i++) holds[i] = readField(v, "holdability" + (i + 1));
			return new RenderSnapshot(slots, holds);
		}

		void applyPermutation(PlayerVariables v) {
			for (int visual = 1; visual <= HotbarPreset.SLOT_COUNT; visual++) {
				// Values come from the snapshot rather than the live fields, so a field written
				// earlier in this loop never feeds a later one.
				int real = realGlobalSlotForVisual(visual);
				for (int f = 0; f < SLOT_FIELDS.length; f++) writeField(v, SLOT_FIELDS[f] + visual, slots[f][real - 1]);
			}
			int preset = activePreset();
			// The holdability fields are permuted only by the active preset's layout.
			for (int i = 0; i < SLOT_COUNT; i++) writeField(v, "holdability" + (i + 1), holds[sourceIndex(preset, i)]);
		}

		/**
		 * Writes every captured value back unchanged; entries that could not be read stay null and
		 * are skipped.
		 */
		void restore(PlayerVariables v) {
			for (int f = 0; f < SLOT_FIELDS.length; f++) for (int s = 1; s <= HotbarPreset.SLOT_COUNT; s++) {
				writeField(v, SLOT_FIELDS[f] + s, slots[f][s - 1]);
			}
			for (int i = 0; i < SLOT_COUNT; i++) writeField(v, "holdability" + (i + 1), holds[i]);
		}
	}
}
