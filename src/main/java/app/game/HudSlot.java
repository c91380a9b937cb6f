/*
 * Manages one HUD slot tied to a Card. All slots share the static renderer and sprite cache.
 * initSlots gives three slots their card ids, positions and order from the current tick.
 * layoutLabel chooses a line of text, fills a TextBox to place it, and also changes the slot's
 * frame. setFrame records the frame and timer and copies them into the Card. updateAndDraw runs
 * once per frame: it counts the timer down, resets the frame when the timer reaches zero, and
 * draws overlays chosen by flag bits.
 */
package app.game;

import app.game2.Renderer;
import app.game2.TextureImage;
import app.util.ArrayUtils;

public final class HudSlot {
    public static Renderer screen;
    public static SpriteCache imageLoader;
    public int cardId;
    public int order;
    /**
     * Counts down by one per updateAndDraw. At 0 the frame goes back to 0 and the timer becomes
     * -1, and a negative timer stays where it is. If the frame is already 0 when the timer hits 0,
     * the timer stays 0 and setFrame runs again on every call.
     */
    public int timer;
    public int x;
    public int y;
    public int frame;
    public int count;
    /**
     * Bits read by updateAndDraw: 64 skips the slot entirely, 2 draws sprite 140, and 4 draws
     * sprite 44 with count. Bit 32 switches count to number style 1 instead of 2, and bits 16 and
     * 8 draw sprites 84 and 85. initSlots sets only bit 1.
     */
    public int flags;
    public Card card;

    public static void initSlots(HudSlot[] slots, int[] values) {
        int[] xPositions = {75, 235, 395};
        int[] yPositions = {149, 121, 141};
        int lastTick = Unit.lastTick;
        // Walks four consecutive ticks starting at Unit.lastTick. A remainder of 0 is skipped, and
        // 1 to 3 select slots 0 to 2, so each slot is set exactly once and order records its place
        // (1 to 4) in the walk. With lastTick 6, slot 1 gets order 1, slot 2 gets order 2, tick 8
        // is skipped and slot 0 gets order 4. lastTick must not be negative, because a negative
        // remainder would give a negative index.
        for (int i = 0; i < 4; i++) {
            int position = lastTick % 4;
            if (position != 0) {
                int index = position - 1;
                HudSlot slot = slots[index];
                slot.cardId = values[index] + 1;
                slot.order = i + 1;
                slot.x = xPositions[index];
                slot.y = yPositions[index];
                slot.flags = 1;
                slot.timer = 0;
            }
            lastTick++;
        }
    }


    /**
     * slot must be 0 to 2 to match the three-entry tables. The label comes from Tables.textGrid
     * for the level's index and anim, and tick is wrapped by the row length so any non-negative
     * tick picks a valid entry.
     */
    public final void layoutLabel(int slot, int anim, int style, TextBox output, int level, int tick, int delay) {
        int[] lineCounts = {2, 2, 2};
        int[] lineLengths = {2, 2, 2};
        int[] styles = {64, 16, 32};
        StringBuffer[] buffers = {new StringBuffer(32)};

        int levelIndex = Tables.levelIndexes[level];
        String[] labels = Tables.textGrid[levelIndex][anim];
        int textIndex = tick % labels.length;
        String text = labels[textIndex];

        // Width is rounded down to whole 24-pixel cells and then padded by four more cells. A text
        // 100 pixels wide gives (4 + 4) * 24 = 192.
        int textWidth = ((screen.measureWidth(text) / 24) + 4) * 24;
        int[] xOffsets = {-50, -10, -10};

        int startX;
        // Slot 0 starts from this slot's x minus 50. Slot 1 is centered on the device width and
        // slot 2 is right-aligned, each then shifted 10 pixels left.
        if (slot == 0) {
            startX = x + xOffsets[slot];
        } else if (slot == 1) {
            startX = ((Renderer.deviceWidth - textWidth) >> 1) + xOffsets[slot];
        } else {
            startX = (Renderer.deviceWidth - textWidth) + xOffsets[slot];
        }

        // Passing delay here restarts the timer only if style differs from the current frame.
        setFrame(style, delay);

        int lineCount = lineCounts[slot];
        int lineLength = lineLengths[slot];
        StringBuffer buffer = buffers[0];
        buffer.delete(0, buffer.length());
        buffers[0].append(Tables.textGrid[levelIndex][anim][textIndex]);
        String label = buffers[0].toString();
        String[] lines = {new String(label)};

        int color = Renderer.packColor(0, 0, 0);
        int shadow = Renderer.packColor(255, 255, 255);
        // Adds bits 2, 4 and 8 to the slot's own style bit (64, 16 or 32).
        int flags = styles[slot] | 14;

        if (label != null) {
            output.lineTotal = 1;
            output.lines = lines;
            output.width = lineCount;
            output.height = lineLength;
            output.paddingX = startX;
            output.paddingY = 0;
            output.color = color;
            output.shadow = shadow;
            output.flags = flags;
            output.timer = delay;
            output.painter.getClass();
            int measured = Renderer.measureWidth(label);
            // Repeats the 24-pixel cell rounding used for textWidth: lineCount receives the cell
            // count and charIndex the resulting pixel width.
            int lineMetric = (measured / 24) + 4;
            output.lineCount = lineMetric;
            output.lineIndex = 3;
            int textWidthResult = lineMetric * 24;
            output.charIndex = textWidthResult;
            output.lineHeight = 72;
            if ((output.flags & 1) != 0) {
                output.paddingX = (Renderer.deviceWidth - textWidthResult) >> 1;
                output.paddingY = (Renderer.deviceHeight - 72) >> 1;
            }
        }
    }

    /**
     * The timer restarts only when the frame changes, so repeating the same frame keeps the
     * running countdown. The card is updated on every call, so card must be non-null, and its id
     * is cardId plus 10.
     */
    public final void setFrame(int frame, int pause) {
        if (this.frame != frame) {
            this.frame = frame;
            this.timer = pause;
        }
        this.card.id = this.cardId + 10;
        this.card.frame = this.frame;
    }

    /**
     * Returns false when bit 64 hides the slot or when the 16 or 8 overlay was drawn, and true
     * otherwise. Bit 16 takes precedence over bit 8.
     */
    public final boolean updateAndDraw() {
        if ((this.flags & 64) != 0) {
            return false;
        }
        if (this.timer > 0) {
            this.timer--;
        } else if (this.timer == 0) {
            setFrame(0, -1);
        }
        if ((this.flags & 2) != 0) {
            SpriteCache loader = HudSlot.imageLoader;
            loader.getClass();
            TextureImage image = SpriteCache.loadImage(140);
            screen.drawImage(image, this.x - 50, this.y - 90);
        }
        if ((this.flags & 4) != 0) {
            SpriteCache loader = HudSlot.imageLoader;
            loader.getClass();
            TextureImage image = SpriteCache.loadImage(44);
            screen.drawImage(image, this.x - 44, this.y + 14);
            // Only the number style differs between the branches. The position and the other
            // arguments are the same.
            if ((this.flags & 32) != 0) {
                ArrayUtils.drawNumber(this.x - 16, this.y + 16, 1, this.count, 5, screen, imageLoader);
            } else {
                ArrayUtils.drawNumber(this.x - 16, this.y + 16, 2, this.count, 5, screen, imageLoader);
            }
        }
        if ((this.flags & 16) != 0) {
            SpriteCache loader = HudSlot.imageLoader;
            loader.getClass();
            TextureImage image = SpriteCache.loadImage(84);
            screen.drawImage(image, this.x - 44, this.y - 72);
            return false;
        } else if ((this.flags & 8) == 0) {
            return true;
        } else {
            SpriteCache loader = HudSlot.imageLoader;
            loader.getClass();
            TextureImage image = SpriteCache.loadImage(85);
            screen.drawImage(image, this.x - 44, this.y - 72);
            return false;
        }
    }
}
