/*
 * Draws a centred panel that lists each Feature as a row with an icon, a label and on/off text,
 * and flips that flag in CfUiClientConfig when its row is clicked. updateLayout recomputes the
 * panel edges, the row area and the close-box position at the start of drawing, click and scroll
 * handling. Those fields are therefore valid only after it has run. When the rows do not fit, they
 * scroll in whole-row steps. Drawing, hit-testing and the scroll indicator all read the same
 * scrollOffset and row area.
 */
package com.evtenor.cfuiadditions.client;

import com.evtenor.cfuiadditions.client.CfUiClientConfig.Feature;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CfUiConfigScreen extends Screen {
	private static final Component TITLE = Component.m_237113_("CF UI Additions!");
	private static final int MIN_PANEL_WIDTH = 210;
	private static final int MAX_PANEL_WIDTH = 286;
	private static final int SCREEN_MARGIN = 12;
	private static final int HEADER_HEIGHT = 30;
	private static final int BOTTOM_PADDING = 8;
	private static final int ROW_HEIGHT = 22;
	private static final int SWITCH_WIDTH = 38;
	private static final int SWITCH_HEIGHT = 9;
	private static final int CLOSE_SIZE = 11;

	private int panelLeft;
	private int panelTop;
	private int panelRight;
	private int panelBottom;
	private int rowAreaTop;
	private int rowAreaBottom;
	private int closeLeft;
	private int closeTop;
	/**
	 * The number of pixels the row list is shifted up; each layout pass runs it through m_14045_
	 * with 0 and maxScroll.
	 */
	private int scrollOffset;

	public CfUiConfigScreen() {
		super(TITLE);
	}

	@Override
	public boolean m_7043_() {
		return false;
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Layout runs first because both render steps read the panel fields it sets.
		updateLayout();
		renderBackdrop(graphics);
		renderPanel(graphics, mouseX, mouseY);
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		// Only button 0 is handled here; any other button goes straight to the superclass.
		if (button != 0) {
			return super.m_6375_(mouseX, mouseY, button);
		}

		updateLayout();
		// The close box is tested before the rows; a hit calls m_7379_ and consumes the event.
		if (isInside(mouseX, mouseY, closeLeft, closeTop, CLOSE_SIZE, CLOSE_SIZE)) {
			m_7379_();
			return true;
		}

		Feature feature = featureAt(mouseX, mouseY);
		if (feature != null) {
			// Toggling saves at once through setEnabled, so the screen has no separate apply step.
			CfUiClientConfig.setEnabled(feature, !CfUiClientConfig.isEnabled(feature));
			return true;
		}

		return super.m_6375_(mouseX, mouseY, button);
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		updateLayout();
		int maxScroll = maxScroll();
		// Scrolling applies only when the content overflows and the pointer is over the row area;
		// otherwise the event goes to the superclass.
		if (maxScroll > 0 && isInside(mouseX, mouseY, panelLeft, rowAreaTop, panelRight - panelLeft, rowAreaBottom - rowAreaTop)) {
			// Moves one row per event whatever the size of delta: a positive delta subtracts 22
			// and a negative one adds 22, before m_14045_ with 0 and maxScroll.
			scrollOffset = Mth.m_14045_(scrollOffset - (int) Math.signum(delta) * ROW_HEIGHT, 0, maxScroll);
			return true;
		}

		return super.m_6050_(mouseX, mouseY, delta);
	}

	private void updateLayout() {
		int widestLabel = 0;
		for (Feature feature : Feature.values()) {
			// The widest displayName sets the wanted panel width, which is that width plus 38 plus
			// 58.
			widestLabel = Math.max(widestLabel, this.f_96547_.m_92895_(feature.displayName()));
		}

		int availableWidth = Math.max(1, this.f_96543_ - SCREEN_MARGIN * 2);
		// Both bounds are capped by f_96543_ minus two 12-pixel margins, with availableWidth at
		// least 1, so a narrow screen lowers them.
		int panelWidth = Mth.m_14045_(widestLabel + SWITCH_WIDTH + 58, Math.min(MIN_PANEL_WIDTH, availableWidth), Math.min(MAX_PANEL_WIDTH, availableWidth));
		// Six rows want 30 + 132 + 8 = 170; with f_96544_ at 150, the panel gets 126, which leaves
		// a row area of 88 and a maxScroll of 44.
		int wantedHeight = HEADER_HEIGHT + Feature.values().length * ROW_HEIGHT + BOTTOM_PADDING;
		int availableHeight = Math.max(60, this.f_96544_ - SCREEN_MARGIN * 2);
		int panelHeight = Math.min(wantedHeight, availableHeight);

		panelLeft = (this.f_96543_ - panelWidth) / 2;
		panelTop = (this.f_96544_ - panelHeight) / 2;
		panelRight = panelLeft + panelWidth;
		panelBottom = panelTop + panelHeight;
		rowAreaTop = panelTop + HEADER_HEIGHT;
		rowAreaBottom = panelBottom - BOTTOM_PADDING;
		closeLeft = panelRight - CLOSE_SIZE - 9;
		closeTop = panelTop + 9;
		// The row area may have shrunk since the last pass, so the stored offset is run through
		// m_14045_ again with the new maxScroll.
		scrollOffset = Mth.m_14045_(scrollOffset, 0, maxScroll());
	}

	private int maxScroll() {
		// Full list height minus visible height, or 0 when everything fits; for example, 132 - 88
		// = 44.
		int contentHeight = Feature.values().length * ROW_HEIGHT;
		int visibleHeight = Math.max(0, rowAreaBottom - rowAreaTop);
		return Math.max(0, contentHeight - visibleHeight);
	}

	private void renderBackdrop(GuiGraphics graphics) {
		graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x8A030407);
	}

	private void renderPanel(GuiGraphics graphics, int mouseX, int mouseY) {
		graphics.m_280509_(panelLeft, panelTop, panelRight, panelBottom, 0xFF030409);
		graphics.m_280509_(panelLeft + 1, panelTop + 1, panelRight - 1, panelBottom - 1, 0xFF10131A);
		graphics.m_280509_(panelLeft + 1, panelTop + 1, panelRight - 1, panelTop + 3, 0xFF70809A);
		graphics.m_280509_(panelLeft + 1, panelTop + 3, panelLeft + 3, panelBottom - 1, 0xFF56657C);
		graphics.m_280509_(panelLeft + 1, panelBottom - 3, panelRight - 1, panelBottom - 1, 0xFF30394A);
		graphics.m_280509_(panelRight - 3, panelTop + 3, panelRight - 1, panelBottom - 1, 0xFF30394A);
		graphics.m_280509_(panelLeft + 4, panelTop + 4, panelRight - 4, panelBottom - 4, 0xFF0B0D13);
		graphics.m_280509_(panelLeft + 5, rowAreaTop - 1, panelRight - 5, rowAreaTop, 0xFF303A4B);

		renderItemIcon(graphics, Items.f_42614_, panelLeft + 8, panelTop + 7, 14);
		graphics.m_280614_(this.f_96547_, TITLE, panelLeft + 27, panelTop + 11, 0xFFE8EDF7, false);
		renderCloseButton(graphics, mouseX, mouseY);

		// Rows are drawn between the m_280588_ call over the row area and m_280618_; the indicator
		// is drawn after that pair.
		graphics.m_280588_(panelLeft + 1, rowAreaTop, panelRight - 1, rowAreaBottom);
		renderRows(graphics, mouseX, mouseY);
		graphics.m_280618_();
		renderScrollIndicator(graphics);
	}

	private void renderCloseButton(GuiGraphics graphics, int mouseX, int mouseY) {
		boolean hovered = isInside(mouseX, mouseY, closeLeft, closeTop, CLOSE_SIZE, CLOSE_SIZE);
		int color = hovered ? 0xFFFF3548 : 0xFF9EABBD;
		// Seven one-pixel squares per diagonal, at offsets 2 to 8 inside the 11-pixel box, form
		// the cross: one diagonal runs down-right and the other down-left.
		for (int pixel = 0; pixel < 7; pixel++) {
			graphics.m_280509_(closeLeft + 2 + pixel, closeTop + 2 + pixel, closeLeft + 3 + pixel, closeTop + 3 + pixel, color);
			graphics.m_280509_(closeLeft + 8 - pixel, closeTop + 2 + pixel, closeLeft + 9 - pixel, closeTop + 3 + pixel, color);
		}
	}

	private void renderRows(GuiGraphics graphics, int mouseX, int mouseY) {
		// Rows start scrollOffset above rowAreaTop; a row is drawn if any part of it overlaps the
		// row area, so partial rows at either edge are included.
		int y = rowAreaTop - scrollOffset;
		for (Feature feature : Feature.values()) {
			if (y + ROW_HEIGHT > rowAreaTop && y < rowAreaBottom) {
				// The hover span, panelLeft + 6 with the width less 12, matches featureAt, so the
				// highlighted row is the one a click toggles.
				renderRow(graphics, feature, panelLeft + 8, y, panelRight - panelLeft - 16,
						isInside(mouseX, mouseY, panelLeft + 6, y, panelRight - panelLeft - 12, ROW_HEIGHT));
			}

			y += ROW_HEIGHT;
		}
	}

	private void renderRow(GuiGraphics graphics, Feature feature, int x, int y, int width, boolean hovered) {
		boolean enabled = CfUiClientConfig.isEnabled(feature);
		if (hovered) {
			graphics.m_280509_(x, y + 2, x + width, y + ROW_HEIGHT - 2, 0x221F2733);
		}

		renderItemIcon(graphics, featureIcon(feature), x, y + 5, 12);
		int labelColor = enabled ? 0xFFE8EDF7 : 0xFF848B96;
		// Row text comes from featureLabel rather than displayName; both helper switches are
		// expressions, so a new Feature will not compile until it has a label and an icon.
		graphics.m_280056_(this.f_96547_, featureLabel(feature), x + 17, y + 7, hovered ? 0xFFFFFFFF : labelColor, false);

		int switchX = x + width - SWITCH_WIDTH - 2;
		int switchY = y + 6;
		renderSwitch(graphics, switchX, switchY, enabled, hovered);
	}

	private void renderSwitch(GuiGraphics graphics, int x, int y, boolean enabled, boolean hovered) {
		String state = enabled ? "[x] on" : "[ ] off";
		// The hover colour takes priority over the enabled or disabled colour.
		int color = hovered ? 0xFFFFE69B : enabled ? 0xFFDDE6F2 : 0xFF737D8C;
		// The text's x is the switch's right edge minus m_92895_ of the string, so "[x] on" and "[
		// ] off" end at the same x.
		graphics.m_280056_(this.f_96547_, state, x + SWITCH_WIDTH - this.f_96547_.m_92895_(state), y, color, false);
	}

	private static String featureLabel(Feature feature) {
		return switch (feature) {
			case HOTBAR_PRESETS -> "Hotbar Presets";
			case ABILITY_BINDING -> "Keyboard Binding";
			case OUTPUT_CONTROLS -> "Output Shortcuts";
			case FLOW_CLEANUP -> "Cleaner Flow";
			case MENU_INPUT_FIX -> "Menu Input Fix";
			case HOTBAR_REARRANGING -> "Hotbar Rearranging";
		};
	}

	private static Item featureIcon(Feature feature) {
		return switch (feature) {
			case HOTBAR_PRESETS -> Items.f_42009_;
			case ABILITY_BINDING -> Items.f_42109_;
			case OUTPUT_CONTROLS -> Items.f_42351_;
			case FLOW_CLEANUP -> Items.f_42027_;
			case MENU_INPUT_FIX -> Items.f_41966_;
			case HOTBAR_REARRANGING -> Items.f_42155_;
		};
	}

	private static void renderItemIcon(GuiGraphics graphics, Item item, int x, int y, int size) {
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(x, y, 0.0F);
		// The item is scaled by size / 16, so 14 gives 0.875 and 12 gives 0.75.
		float scale = size / 16.0F;
		graphics.m_280168_().m_85841_(scale, scale, 1.0F);
		graphics.m_280480_(new ItemStack(item), 0, 0);
		graphics.m_280168_().m_85849_();
	}

	private void renderScrollIndicator(GuiGraphics graphics) {
		int maxScroll = maxScroll();
		// Nothing is drawn when everything fits; this also keeps the later division by maxScroll
		// from dividing by zero.
		if (maxScroll <= 0) {
			return;
		}

		int trackTop = rowAreaTop + 4;
		int trackBottom = rowAreaBottom - 4;
		int trackHeight = Math.max(1, trackBottom - trackTop);
		int contentHeight = Feature.values().length * ROW_HEIGHT;
		// With a row area of 88, the track is 80 and the thumb is 80 * 88 / 132 = 53 before
		// m_14045_ with 8 and 80.
		int thumbHeight = Mth.m_14045_(trackHeight * (rowAreaBottom - rowAreaTop) / contentHeight, 8, trackHeight);
		int thumbTravel = Math.max(1, trackHeight - thumbHeight);
		// With a travel of 80 - 53 = 27 and a maxScroll of 44, an offset of 44 puts the thumb at
		// trackTop + 27, with its bottom on trackBottom.
		int thumbTop = trackTop + scrollOffset * thumbTravel / maxScroll;
		int x = panelRight - 5;
		graphics.m_280509_(x, trackTop, x + 1, trackBottom, 0xFF202838);
		graphics.m_280509_(x - 1, thumbTop, x + 2, thumbTop + thumbHeight, 0xFF728098);
	}

	private Feature featureAt(double mouseX, double mouseY) {
		// Points outside the row area return null, so clicks on the header or the bottom padding
		// never toggle a row.
		if (!isInside(mouseX, mouseY, panelLeft + 6, rowAreaTop, panelRight - panelLeft - 12, rowAreaBottom - rowAreaTop)) {
			return null;
		}

		// Example: with rowAreaTop 100, scrollOffset 22 and mouseY 130.7, mouseY truncates to 130,
		// and (30 + 22) / 22 = 2 selects OUTPUT_CONTROLS.
		int index = ((int) mouseY - rowAreaTop + scrollOffset) / ROW_HEIGHT;
		Feature[] features = Feature.values();
		return index >= 0 && index < features.length ? features[index] : null;
	}

	private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
		// Left and top edges are inclusive and right and bottom edges exclusive, so one point
		// never matches two adjacent rows 22 pixels apart.
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}
}
