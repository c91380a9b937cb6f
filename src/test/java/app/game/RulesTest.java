/*
 * Game rule helpers are tested directly by filling their public fields instead of running the
 * game: score combinations over a synthetic deck, input slots and touch sectors, the save file,
 * effects, the progress bar, the frame timer and the index picker. calc, sets and counts are
 * shared by every score call within a test, so each check on sets or counts reads the result of
 * the score call just before it.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import app.game2.FrameTimer;
import app.game2.GameUtil;
import app.game2.Renderer;

/** Jobs 17-23: hands, input slots, the save file, effects, the progress bar, timer and picker. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final ScoreCalculator calc = new ScoreCalculator();
    /**
     * Nine result rows of 20 entries; the tests read row 0 for pairs, 2 for fours, 4 for
     * straights, 6 for a triple with a pair and 8 for singles.
     */
    final int[][] sets = new int[9][20];
    /**
     * How many groups each row of sets received.
     */
    final int[] counts = new int[9];

    // Cards 0..51: value id % 13, suit id / 13.
    int score(int combinations, int heap, int mode, int skip, int... cards) {
        calc.values = new int[52];
        calc.suits = new int[52];
        for (int card = 0; card < 52; card++) {
            calc.values[card] = card % 13;
            calc.suits[card] = card / 13;
        }
        return calc.scoreCombinations(cards, combinations, cards.length, sets, counts, heap, new int[13], mode, skip);
    }

    /**
     * Entries past length are not cleared between calls, so only the leading part is meaningful.
     */
    int[] row(int set, int length) {
        return Arrays.copyOf(sets[set], length);
    }

    @Test
    public void scoreCombinationsFindsEachKindOfHand() {
        // Cards 0 and 13 both have value 0, so they form a pair, bit 2, stored as positions 0 and
        // 1 in the argument list with -1 after them. Card 5 at position 2 is the one single.
        assertEquals(1 | 2, score(2, 20, 0, 0, 0, 13, 5));
        assertArrayEquals(new int[] {0, 1, -1}, row(0, 3));
        assertEquals(1, counts[8]);
        assertEquals(2, sets[8][0]);

        // Cards 0, 13 and 26 are three of value 0, and 5 and 18 are two of value 5, giving bit 64
        // with all five positions in row 6.
        assertEquals(1 | 2 | 64, score(5, 20, 0, 0, 0, 13, 26, 5, 18));
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, row(6, 5));
        assertEquals(0, counts[1]);
        // Four cards of value 0 plus card 5 give bit 128 in row 2.
        assertEquals(1 | 2 | 128, score(5, 20, 0, 0, 0, 13, 26, 39, 5));
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, row(2, 5));

        // Card 14 is value 1 of suit 1, so values 0 to 4 run across two suits: a straight, bit 16.
        assertEquals(1 | 16, score(5, 20, 0, 0, 0, 14, 2, 3, 4));
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, row(4, 5));
        // One same-suit straight: bit 256 alone.
        assertEquals(1 | 256, score(5, 20, 0, 0, 0, 1, 2, 3, 4));
        // The same-suit straight is not listed in row 4.
        assertEquals(0, counts[4]);
        // A doubled value gives two straights.
        assertEquals(1 | 2 | 16, score(5, 20, 0, 0, 13, 26, 1, 2, 3, 4));
        assertEquals(2, counts[4]);

        // Card 13 is value 0 of suit 1, so all thirteen values with one off-suit card give 512,
        // while a single suit throughout gives 1024.
        assertEquals(512, score(5, 20, 0, 0, 13, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12));
        assertEquals(1024, score(5, 20, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12));
        assertNotEquals(512, score(16 | 5, 20, 0, 0, 13, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12));

        // Each bitCounts entry is a distinct multiple of ten, so the expected score shows which
        // entries updateScore added for each mask on top of 8: 30 for mask 5, 10 plus 12 for 512,
        // 10 for 2049.
        calc.bitCounts = new int[] {0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110};
        calc.mask = 5;
        calc.ranks = new int[8];
        calc.updateScore();
        assertEquals(8 + 30, calc.score);
        calc.mask = 512;
        calc.updateScore();
        assertEquals(8 + 12 + 10, calc.score);
        calc.mask = 2048 | 1;
        calc.updateScore();
        assertEquals(8 + 10, calc.score);
    }

    @Test
    public void scoreCombinationsModesSkipFlagsAndHeapCaps() {
        // Mode 1 keeps only groups holding the value-2, suit-0 card (card 2).
        assertEquals(1 | 2, score(2, 20, 1, 0, 2, 15, 0, 13));
        // Only the pair 2 and 15 is kept; the pair 0 and 13 lacks card 2.
        assertEquals(1, counts[0]);
        assertArrayEquals(new int[] {0, 1}, row(0, 2));
        assertEquals(1, score(2, 20, 1, 0, 0, 13));
        assertEquals(1 | 16, score(5, 20, 1, 0, 2, 14, 3, 4, 5));
        // Card 15 has value 2 but suit 1, so this straight has no card 2 and is dropped.
        assertEquals(1, score(5, 20, 1, 0, 15, 1, 3, 4, 5));

        // Mode 2 clears bits by skip flag; skip 8 also lists every card as a single.
        assertEquals(1, score(2, 20, 2, 8, 0, 13, 5));
        // All three cards are listed as singles.
        assertEquals(3, counts[8]);
        assertEquals(2, score(2, 20, 2, 0, 0, 13, 5));
        assertEquals(1 | 2, score(2, 20, 2, 5, 0, 13, 5));

        // Six pairs in four of a kind, capped at heap / 2.
        assertEquals(1 | 2, score(2, 4, 0, 0, 0, 13, 26, 39));
        assertEquals(2, counts[0]);
        // Combinations below 2 find no groups.
        assertEquals(1, score(1, 20, 0, 0, 0, 13));

        // Mode 1 with skip 8 lists the kept single from slot 0.
        score(2, 20, 1, 8, 5, 2);
        assertEquals(1, counts[8]);
        assertEquals(1, sets[8][0]);
        // Mode 1 keeps a four of value 2 whose suit-0 card is not its first.
        assertEquals(1 | 2 | 128, score(5, 20, 1, 0, 15, 2, 28, 41, 5));
        assertEquals(1, counts[2]);
        // Nine kickers for one four are capped at heap / 5 entries.
        assertEquals(1 | 2 | 128, score(4, 20, 0, 0, 0, 13, 26, 39, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        // With heap 20 the nine kickers give 20 / 5 = 4 four-card hands.
        assertEquals(4, counts[2]);
        // Two doubled values give four straights, each with other cards.
        assertEquals(1 | 2 | 16 | 256, score(5, 20, 0, 0, 0, 13, 1, 14, 2, 3, 4));
        assertEquals(4, counts[4]);
        java.util.Set<String> straights = new java.util.HashSet<>();
        for (int straight = 0; straight < 4; straight++) {
            int[] five = Arrays.copyOfRange(sets[4], straight * 5, straight * 5 + 5);
            // Sorting each five makes the check ignore card order, so four distinct sets means no
            // straight was listed twice.
            Arrays.sort(five);
            straights.add(Arrays.toString(five));
        }
        assertEquals(4, straights.size());
    }

    @Test
    public void inputSlotsPressHoldReleaseAndFlag() {
        GameUtil input = new GameUtil();
        input.lastTime = new long[30];
        input.counter = new byte[30];
        input.pressed = new byte[30];
        input.state = new byte[30];
        input.flags = new byte[30];
        // The slots are sized to 30 and the transition table is given by hand, since a bare
        // GameUtil has none.
        input.transitions = new byte[] {1, 2, 3, 3};
        // Holding slot 3 at times 0, 10, 20 and 30 is expected to report held at 0 and 30 only,
        // and just-pressed only at 0.
        input.updateSlot(0, 3, true);
        assertTrue(input.isJustPressed(3) && input.isHeld(3) && input.isPressed(3));
        input.updateSlot(10, 3, true);
        assertFalse(input.isJustPressed(3) || input.isHeld(3));
        input.updateSlot(20, 3, true);
        assertFalse(input.isHeld(3));
        input.updateSlot(30, 3, true);
        assertTrue(input.isHeld(3));
        // A quick release keeps the state, so the next press steps on from 3.
        input.updateSlot(100, 3, false);
        assertFalse(input.isPressed(3));
        input.updateSlot(110, 3, true);
        assertEquals(3, input.pressed[3]);
        // After a long gap the release returns the slot to state 0.
        input.updateSlot(1000, 3, false);
        assertEquals(0, input.state[3]);

        GameUtil.initResourceIds(0);
        input.setFlag((byte) 1, 5);
        input.setFlag((byte) 1, 7);
        // Slots 30 and -1 lie outside the 30-entry arrays; the test expects setFlag to ignore them
        // without throwing.
        input.setFlag((byte) 1, 30);
        input.setFlag((byte) 1, -1);
        assertTrue(input.isFlagged(5) && input.isFlagged(7));
        input.resetSlots();
        // clearFlagged is expected to clear slot 7 but keep slot 5, and clearSlots to clear both
        // and zero the counters.
        input.clearFlagged();
        assertTrue(input.isFlagged(5));
        assertFalse(input.isFlagged(7));
        input.clearSlots();
        assertFalse(input.isFlagged(5));
        assertEquals(0, input.counter[3]);
    }

    @Test
    public void touchesPickTheDirectionSectorAndBoxes() {
        GameUtil input = new GameUtil();
        input.flags = new byte[30];
        GameUtil.initResourceIds(0);
        GameUtil.setExtraResourceIds(new int[] {25});
        // Box 0 is centred at 100,100 with half-size 50 and box 1 at 300,100 with half-size 20,
        // going by the touches below.
        GameUtil.setBoxes(new int[] {100, 300}, new int[] {100, 100}, new int[] {50, 20}, new int[] {50, 20});
        int[][] touches = {{100, 60}, {140, 100}, {100, 140}, {60, 100}, {100, 100}, {200, 200}};
        // Touches above, right, below and left of box 0's centre give bits 1, 8, 2 and 4; its
        // centre and a point outside give none.
        int[] bits = {1, 8, 2, 4, 0, 0};
        int[] slots = {19, 22, 20, 21};
        for (int i = 0; i < touches.length; i++) {
            input.onTouch(touches[i][0], touches[i][1]);
            assertEquals("touch " + i, bits[i], GameUtil.dirFlags);
        }
        for (int slot : slots) {
            assertTrue(input.isFlagged(slot));
        }
        // A touch in box 1 sets bit 16 and flags slot 25, the extra resource id set above.
        input.onTouch(310, 90);
        assertEquals(16, GameUtil.dirFlags);
        assertTrue(input.isFlagged(25));
        assertTrue(GameUtil.isTouchInRect(310, 90, 311, 91));
        assertFalse(GameUtil.isTouchInRect(0, 0, 310, 90));
    }

    @Test
    public void saveFileIsCreatedWrittenAndRead() {
        GameUtil.context = Robolectric.buildActivity(FairyTaleBig2.class).get();
        File file = new File(GameUtil.context.getFilesDir(), "save.dat");
        // fileFlags is static, so it is reset before the save checks.
        GameUtil.fileFlags = 0;
        // false means the file had to be made, as a 1024-byte file; once it exists the call
        // returns true.
        assertFalse(GameUtil.ensureSaveFile("save.dat"));
        assertEquals(1024, file.length());
        assertTrue(GameUtil.ensureSaveFile("save.dat"));
        assertTrue(GameUtil.writeSaveFile(3, new byte[] {7, 8, 9, 10}));
        // Only the first 3 of the 4 bytes are written, so the file shrinks to 3 bytes and the
        // fourth read byte stays 0.
        assertEquals(3, file.length());
        byte[] read = new byte[4];
        GameUtil.readSaveFile(3, read);
        assertArrayEquals(new byte[] {7, 8, 9, 0}, read);

        // A save that cannot be written says so, and the last save stays whole.
        assertTrue(new File(file.getPath() + ".tmp").mkdir());
        assertFalse(GameUtil.writeSaveFile(2, new byte[] {1, 2}));
        GameUtil.readSaveFile(3, read);
        assertArrayEquals(new byte[] {7, 8, 9, 0}, read);
    }

    @Test
    public void effectsSweepCountAndEnd() {
        // The device size is static and set before setMode reads it.
        Renderer.deviceWidth = 480;
        Renderer.deviceHeight = 800;
        Effect effect = new Effect();
        effect.setMode(1);
        assertEquals(25, effect.cellGrid.length);
        // Each row starts when the cell before it is half full: every second update here.
        effect.stepAmount = 8;
        effect.update();
        effect.update();
        assertEquals(2, effect.phase);
        effect.update();
        effect.update();
        assertEquals(4, effect.phase);
        // The first four random offsets are expected to be 3, 2, 2, 1.
        assertArrayEquals(new int[] {3, 2, 2, 1}, Arrays.copyOf(effect.randomOffsets, 4));

        effect.setMode(12);
        for (int i = 0; i < 4; i++) {
            assertFalse(effect.update());
        }
        // Mode 12 ends on its fifth update, switches to mode 10, and later updates keep reporting
        // the end.
        assertTrue(effect.update());
        assertEquals(10, effect.mode);
        assertTrue(effect.update());

        effect.setMode(5);
        assertEquals(308, effect.startY);
        assertEquals(480, effect.lifetime);
        assertEquals(6, effect.lineY);
        // Mode 5 waits until flag bit 2 is set.
        assertFalse(effect.update());
        effect.flagBits |= 2;
        assertTrue(effect.update());

        effect.setMode(15);
        int updates = 1;
        while (!effect.update()) {
            updates++;
        }
        // Mode 15 takes 22 updates and leaves mode 11.
        assertEquals(22, updates);
        assertEquals(11, effect.mode);
    }

    @Test
    public void progressBarGrowsHoldsAndFinishes() {
        Renderer.deviceWidth = 480;
        Renderer.deviceHeight = 800;
        Renderer.drawPaint = new Paint();
        ProgressBar bar = new ProgressBar();
        bar.colorB = 0x123456;
        bar.advance(null);
        // In state 0 one advance sets the width to 20; in state 1 it grows to 50, 80, then 120.
        assertEquals(20, bar.fillWidth);
        bar.state = 1;
        int[] widths = {50, 80, 120};
        for (int width : widths) {
            bar.advance(null);
            assertEquals(width, bar.fillWidth);
        }
        assertEquals(48, bar.fillHeight);
        assertEquals(2, bar.state);
        // The fill colour is colorB with its alpha set to 0xFF.
        assertEquals(0xFF123456, Renderer.drawPaint.getColor());
        // State 2 lasts for 30 advances, and the 30th moves to state 3 with the width back to 0.
        for (int i = 1; i < 30; i++) {
            bar.advance(null);
        }
        assertEquals(2, bar.state);
        bar.advance(null);
        assertEquals(3, bar.state);
        assertEquals(0, bar.fillWidth);

        Renderer.deviceWidth = 100;
        bar.reset();
        bar.advance(null);
        // After reset, the maximum width follows the new device width.
        assertEquals(100, bar.maxWidth);
    }

    @Test
    public void frameTimerRunsForAThousandUnits() {
        assertFalse(FrameTimer.isActive());
        // The clock is the static now field, so the test moves time by hand; 6500 is 1500 after
        // start, past the 1000 timeout.
        FrameTimer.now = 5000;
        FrameTimer.start();
        assertTrue(FrameTimer.isActive());
        FrameTimer.now = 6500;
        // Expiry is seen one call after now passes the timeout.
        assertTrue(FrameTimer.isActive());
        assertFalse(FrameTimer.isActive());
        assertFalse(FrameTimer.isActive());
    }

    @Test
    public void randomIndexPickerGivesEachIndexOnceARound() {
        RandomIndexPicker picker = new RandomIndexPicker();
        picker.size = 6;
        picker.order = new int[6];
        int last = -1;
        for (int round = 0; round < 50; round++) {
            boolean[] seen = new boolean[6];
            // A new round's first index must differ from the last index of the round before.
            int first = picker.next();
            assertNotEquals(last, first);
            seen[first] = true;
            // position -1 marks the end of a round.
            while (picker.position != -1) {
                int index = picker.next();
                assertFalse(seen[index]);
                seen[index] = true;
                last = index;
            }
        }

        // Every order of three indices comes up, not only the cyclic ones.
        picker.size = 3;
        java.util.Set<String> orders = new java.util.HashSet<>();
        for (int round = 0; round < 300; round++) {
            // Resetting position forces a fresh shuffle on each pass; 300 passes are expected to
            // hit all 3! = 6 orders.
            picker.position = -1;
            picker.next();
            orders.add(Arrays.toString(Arrays.copyOf(picker.order, 3)));
        }
        assertEquals(6, orders.size());

        // A single index is given every time, from the first call on.
        RandomIndexPicker single = new RandomIndexPicker();
        single.size = 1;
        single.order = new int[1];
        assertEquals(0, single.next());
        assertEquals(0, single.next());
    }
}
