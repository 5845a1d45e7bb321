/*
 * Keeps six on/off client feature flags in static fields and stores them as a JSON object of
 * booleans in config/cf_ui_additions/client.json. load reads the file once and folds older
 * per-feature keys into the grouped flags. It then rewrites the file so that only the current keys
 * remain. Each setter path ends in save, which rebuilds the whole object from isEnabled. Turning
 * hotbar rearranging off, alone or through setAll(false), also calls
 * VirtualHotbarClient.releaseAllAbilityMappings.
 */
package com.evtenor.cfuiadditions.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public final class CfUiClientConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String CONFIG_DIR = "cf_ui_additions";
	private static final String FILE_NAME = "client.json";

	/**
	 * Set before the file is read, so load runs at most once per session even when reading falls
	 * back to defaults.
	 */
	private static boolean loaded = false;
	/**
	 * Every flag defaults to true; these values remain when the file or a key is missing or
	 * unreadable, and resetDefaults restores the same all-true state.
	 */
	private static boolean hotbarPresets = true;
	private static boolean abilityBinding = true;
	private static boolean outputControls = true;
	private static boolean flowCleanup = true;
	private static boolean menuInputFix = true;
	private static boolean hotbarRearranging = true;

	private CfUiClientConfig() {
	}

	public static void load() {
		if (loaded) {
			return;
		}

		loaded = true;
		JsonObject root = readRoot();
		// Grouped flags also honour their older keys; for example, output_controls true with
		// output_scroll false loads as false.
		hotbarPresets = readCombinedBoolean(root, Feature.HOTBAR_PRESETS, hotbarPresets, "preset_switch");
		abilityBinding = readCombinedBoolean(root, Feature.ABILITY_BINDING, abilityBinding, "slot_key_labels");
		outputControls = readCombinedBoolean(root, Feature.OUTPUT_CONTROLS, outputControls, "output_scroll", "output_shortcuts");
		flowCleanup = readCombinedBoolean(root, Feature.FLOW_CLEANUP, flowCleanup, "flow_overlay", "flow_aura");
		menuInputFix = readBoolean(root, Feature.MENU_INPUT_FIX.id(), menuInputFix);
		hotbarRearranging = readBoolean(root, Feature.HOTBAR_REARRANGING.id(), hotbarRearranging);
		// Saving right after reading drops the legacy keys and writes defaults for absent ones, so
		// the next start sees only current ids.
		save();
	}

	public static boolean hotbarPresets() {
		return hotbarPresets;
	}

	public static boolean abilityBinding() {
		return abilityBinding;
	}

	/**
	 * This accessor and presetSwitchInMenu, outputScroll, outputShortcuts, flowOverlayCleanup and
	 * flowAuraCleanup return their group's field, so paired accessors always give the same answer.
	 */
	public static boolean slotKeyLabels() {
		return abilityBinding;
	}

	public static boolean presetSwitchInMenu() {
		return hotbarPresets;
	}

	public static boolean outputScroll() {
		return outputControls;
	}

	public static boolean outputShortcuts() {
		return outputControls;
	}

	public static boolean flowOverlayCleanup() {
		return flowCleanup;
	}

	public static boolean flowAuraCleanup() {
		return flowCleanup;
	}

	public static boolean menuInputFix() {
		return menuInputFix;
	}

	public static boolean hotbarRearranging() {
		return hotbarRearranging;
	}

	public static boolean isEnabled(Feature feature) {
		return switch (feature) {
			case HOTBAR_PRESETS -> hotbarPresets;
			case ABILITY_BINDING -> abilityBinding;
			case OUTPUT_CONTROLS -> outputControls;
			case FLOW_CLEANUP -> flowCleanup;
			case MENU_INPUT_FIX -> menuInputFix;
			case HOTBAR_REARRANGING -> hotbarRearranging;
		};
	}

	public static void setEnabled(Feature feature, boolean enabled) {
		switch (feature) {
			case HOTBAR_PRESETS -> hotbarPresets = enabled;
			case ABILITY_BINDING -> abilityBinding = enabled;
			case OUTPUT_CONTROLS -> outputControls = enabled;
			case FLOW_CLEANUP -> flowCleanup = enabled;
			case MENU_INPUT_FIX -> menuInputFix = enabled;
			case HOTBAR_REARRANGING -> hotbarRearranging = enabled;
		}

		// Disabling rearranging releases ability mappings before the save; enabling it triggers
		// nothing extra.
		if (feature == Feature.HOTBAR_REARRANGING && !enabled) {
			VirtualHotbarClient.releaseAllAbilityMappings();
		}

		save();
	}

	public static void setAll(boolean enabled) {
		// Uses the non-saving setter so the file is written once, after every flag has changed.
		for (Feature feature : Feature.values()) {
			setEnabledWithoutSaving(feature, enabled);
		}

		// Disabling everything includes rearranging, so mappings are released the same way
		// setEnabled releases them for that single feature.
		if (!enabled) {
			VirtualHotbarClient.releaseAllAbilityMappings();
		}

		save();
	}

	public static void resetDefaults() {
		setAll(true);
	}

	/**
	 * Same assignments as setEnabled, but without the release and the save. isEnabled is a switch
	 * expression and will not compile until a new Feature has a case; these two switch statements
	 * would skip it silently.
	 */
	private static void setEnabledWithoutSaving(Feature feature, boolean enabled) {
		switch (feature) {
			case HOTBAR_PRESETS -> hotbarPresets = enabled;
			case ABILITY_BINDING -> abilityBinding = enabled;
			case OUTPUT_CONTROLS -> outputControls = enabled;
			case FLOW_CLEANUP -> flowCleanup = enabled;
			case MENU_INPUT_FIX -> menuInputFix = enabled;
			case HOTBAR_REARRANGING -> hotbarRearranging = enabled;
		}
	}

	// A feature stays enabled only if its own key and every legacy key present are enabled.
	private static boolean readCombinedBoolean(JsonObject root, Feature feature, boolean defaultValue, String... legacyIds) {
		// The legacy keys are read with the same default, so a malformed legacy value cannot turn
		// the flag off; legacy keys that are absent are ignored.
		boolean value = readBoolean(root, feature.id(), defaultValue);
		for (String legacyId : legacyIds) {
			if (root.has(legacyId)) {
				value = value && readBoolean(root, legacyId, defaultValue);
			}
		}

		return value;
	}

	private static boolean readBoolean(JsonObject root, String id, boolean defaultValue) {
		// A missing key, a JSON null, an object or an array all yield the default.
		if (!root.has(id)) {
			return defaultValue;
		}

		JsonElement element = root.get(id);
		if (element == null || !element.isJsonPrimitive()) {
			return defaultValue;
		}

		// Any RuntimeException from converting the primitive also falls back to the default
		// instead of aborting load.
		try {
			return element.getAsBoolean();
		} catch (RuntimeException ignored) {
			return defaultValue;
		}
	}

	private static JsonObject readRoot() {
		Path configFile = configFile();
		// A missing file, an I/O or parse error, or a top level that is not an object all yield an
		// empty object, so every flag keeps its default.
		if (!Files.exists(configFile)) {
			return new JsonObject();
		}

		try (Reader reader = Files.newBufferedReader(configFile, StandardCharsets.UTF_8)) {
			JsonElement element = JsonParser.parseReader(reader);
			if (element != null && element.isJsonObject()) {
				return element.getAsJsonObject();
			}
		} catch (IOException | RuntimeException ignored) {
		}

		return new JsonObject();
	}

	private static void save() {
		// Built fresh from isEnabled for every Feature, so the written file holds exactly the
		// current ids.
		JsonObject root = new JsonObject();
		for (Feature feature : Feature.values()) {
			root.addProperty(feature.id(), isEnabled(feature));
		}

		Path configFile = configFile();

		try {
			// Creates the config directory on first save; a failed write is ignored, and the
			// in-memory flags keep their new values.
			Files.createDirectories(configFile.getParent());
			try (Writer writer = Files.newBufferedWriter(configFile, StandardCharsets.UTF_8)) {
				GSON.toJson(root, writer);
			}
		} catch (IOException ignored) {
		}
	}

	private static Path configFile() {
		// Resolves config/cf_ui_additions/client.json beneath f_91069_ of the instance returned by
		// Minecraft.m_91087_.
		return Minecraft.m_91087_().f_91069_.toPath()
				.resolve("config")
				.resolve(CONFIG_DIR)
				.resolve(FILE_NAME);
	}

	/**
	 * id is the JSON key, so renaming it makes existing files fall back to defaults for that flag;
	 * displayName is the text whose size updateLayout measures.
	 */
	public enum Feature {
		HOTBAR_PRESETS("hotbar_presets", "Hotbar Presets"),
		ABILITY_BINDING("ability_binding", "Keyboard Ability Binding"),
		OUTPUT_CONTROLS("output_controls", "Output Controls"),
		FLOW_CLEANUP("flow_cleanup", "Flow Cleanup"),
		MENU_INPUT_FIX("menu_input_fix", "Menu Input Fix"),
		HOTBAR_REARRANGING("hotbar_rearranging", "Hotbar Rearranging");

		private final String id;
		private final String displayName;

		Feature(String id, String displayName) {
			this.id = id;
			this.displayName = displayName;
		}

		public String id() {
			return id;
		}

		public String displayName() {
			return displayName;
		}
	}
}
