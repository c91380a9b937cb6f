/*
 * Sorts a hand of card ids into groups of card indexes, using the per-card values and suits
 * arrays, and reports the kinds of group found as bit flags. scoreCombinations fills subSets rows
 * with pairs, triples, four-plus-one groups, five-card sequences, triple-plus-pair groups,
 * same-suit sequences and single cards; subSetCounts holds the number of groups per row. Mode bit
 * 1 keeps only groups holding the value-2, suit-0 card, and mode bit 2 clears flags selected by
 * skipFlags. updateScore separately turns mask into score through the static bitCounts table.
 */
package app.game;

public final class ScoreCalculator {

    public int[] ranks;
    public int pairCount;
    public int bitCount;
    public int mask;
    public int score;
    /**
     * Read by updateScore at index bitCount, which can reach 11, so it needs at least 12 entries.
     */
    public static int[] bitCounts;

    /**
     * values[c] and suits[c] give the value and the suit of card id c; scoreCombinations reads
     * these two arrays.
     */
    public int[] values, suits, suitCounts;
    public int extra, limit;
    public int bonus, level, rankCount;

    /**
     * Returns bit 1 always, plus 2 for pairs, 16 for sequences, 64 for triple-plus-pair, 128 for
     * four-plus-kicker and 256 for same-suit sequences, or 512 or 1024 alone for the special
     * hands. subSets needs nine rows of at least heap slots, subSetCounts needs nine entries, and
     * outCounts needs 13 entries, which it receives as per-value card counts.
     */
    public final int scoreCombinations(int[] cards, int combinations, int numCards, int[][] subSets, int[] subSetCounts, int heap, int[] outCounts, int mode, int skipFlags) {

        int[] valueCounts = outCounts;
        int[] straightPositions = new int[5];
        int[][] valueIndices = new int[13][4];
        int[] suitCount = new int[4];
        int[][] suitIndices = new int[4][13];
        int[] groupCounts = new int[3];
        boolean skipSpecialHands = (combinations & 16) != 0;
        boolean fourWithKicker = (combinations & 32) == 0;
        // The low four bits select how many kinds are searched: below 2 fills row 8 with the
        // cards, 2 adds pairs, 3 adds triples, 4 adds fours with kickers, and 5 or more adds
        // sequences and triple-plus-pair groups.
        combinations &= 15;
        // Empty slots read -1, which the sequence flag later tests on subSets[4][0].
        for (int set = 0; set < 9; set++) {
            subSetCounts[set] = 0;
            for (int slot = 0; slot < heap; slot++)
                subSets[set][slot] = -1;
        }
        subSetCounts[8] = 0;
        int[] cardSuits = this.suits;
        int[] cardValues = this.values;

        // Row 8 first takes every card index, or under mode bit 1 just the value-2, suit-0 card.
        // Unless skipFlags is 8, the pass below overwrites it with the cards whose value occurs
        // once.
        if (combinations < 2 || skipFlags == 8) {
            int numSingleCards = 0;
            for (int index = 0; index < numCards; index++) {
                // Mode 1 takes only the card of value 2 and suit 0.
                if ((mode & 1) != 0) {
                    if (cardValues[cards[index]] != 2 || cardSuits[cards[index]] != 0) {
                        continue;
                    }

                    subSets[8][numSingleCards] = index;
                } else {
                    subSets[8][numSingleCards] = index;
                }

                numSingleCards++;
            }

            subSetCounts[8] = numSingleCards;
        }
        for (int value = 0; value < 13; value++) {
            valueCounts[value] = 0;
            if (value < 5)
                straightPositions[value] = 0;
            if (value < 4)
                suitCount[value] = 0;
            if (value < 3)
                groupCounts[value] = 0;
            for (int slot = 0; slot < 4; slot++)
                valueIndices[value][slot] = 0;

        }

        // Buckets each card index by value and by suit. Values must lie in 0..12 and suits in
        // 0..3, and a value may hold at most four cards, or the fixed arrays overflow.
        for (int index = 0; index < numCards; index++) {
            int card = cards[index];
            int value = cardValues[card];
            int suit = cardSuits[card];
            valueIndices[value][valueCounts[value]] = index;
            valueCounts[value]++;
            suitIndices[suit][suitCount[suit]] = index;
            suitCount[suit]++;
        }

        // Special hands end the method at once: 512 when each of the 13 values appears exactly
        // once, 1024 when a suit holds 13 cards. The suit test wins because it sets singleValues
        // to -1. Example: thirteen distinct values all in suit 0 gives 1024.
        if (!skipSpecialHands) {
            int singleValues = 0;
            for (int value = 0; value < 13; value++)
                if (valueCounts[value] == 1)
                    singleValues++;

            for (int suit = 0; suit < 4; suit++)
                if (suitCount[suit] == 13) {
                    singleValues = -1;
                    break;
                }

            if (singleValues == 13)
                return 512;

            if (singleValues < 0)
                return 1024;
        }

        int singleCount = 0;
        int numDistinctValues = 0;
        for (int value = 0; value < 13; value++) {
            // Under mode bit 1, a lone card is kept only if its value is 2 and its suit 0.
            if (valueCounts[value] == 1 && skipFlags != 8) {
                if ((mode & 1) != 0) {
                    if (value == 2) {
                        for (int j = 0; j < valueCounts[value]; j++) {
                            int val2 = cardValues[cards[valueIndices[value][j]]];
                            if (val2 != 2 || cardSuits[cards[valueIndices[value][j]]] != 0) {
                                continue;
                            }

                            subSets[8][singleCount] = valueIndices[value][0];
                            singleCount++;
                        }

                    }
                } else {
                    subSets[8][singleCount] = valueIndices[value][0];
                    singleCount++;
                }
            }

            if (valueCounts[value] > 0)
                numDistinctValues++;

            // groupCounts[0..2] count the values with at least 2, 3 and 4 cards. A group is
            // searched only when its count is non-zero.
            if (valueCounts[value] >= 2)
                groupCounts[0]++;

            if (valueCounts[value] >= 3)
                groupCounts[1]++;

            if (valueCounts[value] >= 4)
                groupCounts[2]++;
        }

        if (skipFlags != 8)
            subSetCounts[8] = singleCount;

        // Group kinds searched: combinations 2 gives pairs only, 3 adds triples and 4 adds fours.
        // From 5 on the bound is 4, but group 3 matches none of the branches inside.
        int maxValues = combinations < 5 ? combinations - 1 : 4;

        // Groups 0, 1 and 2 collect pairs, triples and fours, groupSize cards each.
        int groupSize = 0;
        // For each anchor card, later cards of equal value fill a group; when it is full, the
        // anchor starts another. Example: four value-5 cards at indexes 0..3 give pairs
        // (0,1),(0,2),(0,3),(1,2),(1,3),(2,3), but only the triples (0,1,2) and (1,2,3).
        for (int group = 0; group < maxValues; group++) {
            for (int first = 0; first < numCards; first++) {
                int filled = 1;
                for (int other = first + 1; other < numCards; other++)
                    if ((group == 0 || group == 1 || group == 2) && groupCounts[group] != 0) {
                        groupSize = 2 + group;
                        if (cardValues[cards[first]] == cardValues[cards[other]]) {
                            if (filled == 1) {
                                subSets[group][subSetCounts[group] * groupSize] = first;
                            }

                            subSets[group][subSetCounts[group] * groupSize + filled] = other;
                            if (++filled == groupSize) {
                                // Once heap / groupSize groups are stored the row is full, and
                                // first = numCards ends both loops.
                                if (++subSetCounts[group] == heap / groupSize) {
                                    first = numCards;
                                    other = first;
                                } else {
                                    filled = 1;
                                }
                            }
                        }
                    }

                // A group left partly filled has its start slot reset to -1, so it reads as empty.
                if (filled < groupSize)
                    subSets[group][subSetCounts[group] * groupSize] = -1;
            }
        }
        // Rows 4 and 7 are built only with at least five distinct values and combinations above 4.
        // Each row-4 entry is five card indexes, with at most heap / 5 entries.
        if (numDistinctValues >= 5 && combinations > 4) {
            int straightCardCount = 0;
            for (int start = 0; start < 10; start++)
                if (valueCounts[start] > 0) {
                    int run = 1;
                    for (int next = start + 1; next < start + 5 && valueCounts[cardValues[next]] != 0; next++)
                        run++;

                    if (run == 5) {
                        if (subSetCounts[4] >= heap / 5)
                            break;

                        int combos = 1;
                        // Under mode bit 1, a start above 2 yields no entries. When value 2 holds
                        // several cards, the suit-0 one is moved to slot 0 and valueCounts[2] is
                        // cut to 1, so every entry uses it; this also changes the caller's
                        // outCounts[2].
                        if ((mode & 1) != 0) {
                            combos = 0;
                            if (start <= 2 && start + 5 >= 2)
                                for (int k = 0; k < valueCounts[2]; k++)
                                    if (cardSuits[cards[valueIndices[2][k]]] == 0) {
                                        if (valueCounts[2] > 1) {
                                            valueIndices[2][0] = valueIndices[2][k];
                                            valueCounts[2] = 1;
                                        }
                                        combos = 1;
                                        break;
                                    }

                        }
                        for (int pos = start; pos < start + 5; pos++)
                            combos *= valueCounts[cardValues[pos]];

                        // combos, capped at heap / 5, is how many five-card entries are written
                        // for this start.
                        if (combos >= heap / 5)
                            combos = heap / 5;
                        if (subSetCounts[4] >= heap / 5) {
                            subSetCounts[4] = heap / 5;
                            break;
                        }
                        for (int pos = 0; pos < 5; pos++)
                            straightPositions[pos] = 0;

                        // straightPositions counts through each value's cards like an odometer: a
                        // value moves to its next card only when every value before it wrapped,
                        // so successive straights use different card choices.
                        boolean carry = false;
                        for (int combo = 0; combo < combos; combo++)
                            for (int pos = start; pos < start + 5; pos++) {
                                subSets[4][straightCardCount] = valueIndices[cardValues[pos]][straightPositions[pos - start]];
                                if (pos == start || carry) {
                                    carry = ++straightPositions[pos - start] == valueCounts[cardValues[pos]];
                                    if (carry)
                                        straightPositions[pos - start] = 0;
                                }
                                // When heap slots are used, start = 10 and combo = combos end all
                                // the loops.
                                if (++straightCardCount >= heap) {
                                    start = 10;
                                    combo = combos;
                                    break;
                                }
                            }
                        subSetCounts[4] = straightCardCount / 5;
                    }
                }
            if (subSetCounts[4] >= heap / 5)
                subSetCounts[4] = heap / 5;
            subSetCounts[7] = 0;
            int flushIndex = 0;
            // Row 7 copies each row-4 entry whose five cards all share the suit of its first card.
            for (int straight = 0; straight < subSetCounts[4]; straight++) {
                boolean sameSuit = true;
                for (int pos = 1; pos < 5; pos++)
                    if (cardSuits[cards[subSets[4][straight * 5]]] != cardSuits[cards[subSets[4][straight * 5 + pos]]]) {
                        sameSuit = false;
                        break;
                    }

                if (sameSuit) {
                    for (int pos = 0; pos < 5; pos++) {
                        subSets[7][flushIndex] = subSets[4][straight * 5 + pos];
                        flushIndex++;
                    }

                    subSetCounts[7]++;
                }
            }

        }
        if (combinations > 3) {
            // Each triple is joined with each pair that shares no card id, triple first and then
            // the pair, up to heap / 5 entries. Under mode bit 1, an entry without the value-2,
            // suit-0 card is not counted, so the next one overwrites it.
            if (combinations > 4 && subSetCounts[1] > 0 && subSetCounts[0] > 0) {
                for (int triple = 0; triple < subSetCounts[1]; triple++) {
                    for (int pair = 0; pair < subSetCounts[0]; pair++) {
                        boolean overlaps = false;
                        for (int t = 0; t < 3; t++) {
                            for (int p = 0; p < 2; p++)
                                if (cards[subSets[1][triple * 3 + t]] == cards[subSets[0][pair * 2 + p]]) {
                                    overlaps = true;
                                    break;
                                }

                            if (overlaps)
                                break;
                        }

                        if (!overlaps) {
                            for (int pos = 0; pos < 3; pos++) {
                                subSets[6][subSetCounts[6] * 5 + pos] = subSets[1][triple * 3 + pos];
                                if (pos < 2)
                                    subSets[6][subSetCounts[6] * 5 + 3 + pos] = subSets[0][pair * 2 + pos];
                            }

                            boolean hasRequiredCard = false;
                            if ((mode & 1) != 0) {
                                for (int pos = subSetCounts[6] * 5; pos < subSetCounts[6] * 5 + 5; pos++)
                                    if (cardValues[cards[subSets[6][pos]]] == 2 && cardSuits[cards[subSets[6][pos]]] == 0) {
                                        hasRequiredCard = true;
                                        break;
                                    }

                                if (hasRequiredCard) {
                                    subSetCounts[6]++;
                                }
                            } else {
                                subSetCounts[6]++;
                            }

                            if (subSetCounts[6] >= heap / 5) {
                                triple = subSetCounts[1];
                                break;
                            }
                        }
                    }

                }
            }
            // Triples are not counted on their own once combinations exceeds 3; they survive only
            // inside row 6.
            subSetCounts[1] = 0;
        }

        int result = 1;
        int quadCount = subSetCounts[2];
        // Row 2 is rebuilt from a copy of its fours, joining each four with every card of another
        // value as a fifth card, so entries grow from four slots to five. Example: one four among
        // seven cards yields three entries. quadCount * 4 must not exceed 150.
        if (quadCount > 0 && fourWithKicker && combinations > 3) {
            int[] singles = new int[13];
            int[] fours = new int[150];
            // The copy is needed because the five-slot entries overwrite four-slot ones not yet
            // read.
            System.arraycopy(subSets[2], 0, fours, 0, quadCount * 4);
            subSetCounts[2] = 0;
            for (int quad = 0; quad < quadCount; quad++) {
                int kickers = 0;
                for (int index = 0; index < numCards; index++)
                    if (cardValues[cards[fours[quad * 4]]] != cardValues[cards[index]]) {
                        singles[kickers] = index;
                        kickers++;
                    }

                for (int kicker = 0; kicker < kickers; kicker++) {
                    // The row holds heap / 5 groups of five, as for the other rows.
                    if (subSetCounts[2] >= heap / 5)
                        break;
                    for (int pos = 0; pos < 4; pos++) {
                        subSets[2][subSetCounts[2] * 5 + pos] = fours[quad * 4 + pos];
                    }

                    subSets[2][subSetCounts[2] * 5 + 4] = singles[kicker];
                    // Under mode bit 1 only entries holding the value-2, suit-0 card count.
                    if ((mode & 1) != 0) {
                        boolean hasRequiredCard = false;
                        for (int pos = subSetCounts[2] * 5; pos < subSetCounts[2] * 5 + 5; pos++)
                            if (cardValues[cards[subSets[2][pos]]] == 2 && cardSuits[cards[subSets[2][pos]]] == 0)
                                hasRequiredCard = true;
                        if (!hasRequiredCard)
                            continue;
                        subSetCounts[2]++;
                    } else {
                        subSetCounts[2]++;
                    }
                }

            }

            if (subSetCounts[2] > 0)
                result |= 128;
        }

        if (subSetCounts[6] > 0)
            result |= 64;

        // Under mode bit 1, pairs without the value-2, suit-0 card are dropped and the rest are
        // packed to the front of row 0. Bit 2 is set only if a pair survives.
        if (subSetCounts[0] > 0) {
            if ((mode & 1) != 0) {
                int[] pairs = new int[subSetCounts[0] * 2];
                System.arraycopy(subSets[0], 0, pairs, 0, pairs.length);

                int keptPairs = 0;
                int writeIndex = 0;
                for (int pair = 0; pair < subSetCounts[0]; pair++) {
                    boolean hasRequiredCard = false;
                    for (int pos = 0; pos < 2; pos++) {
                        if (cardValues[cards[pairs[pair * 2 + pos]]] == 2 && cardSuits[cards[pairs[pair * 2 + pos]]] == 0) {
                            hasRequiredCard = true;
                            break;
                        }
                    }

                    if (hasRequiredCard) {
                        for (int pos = 0; pos < 2; pos++) {
                            subSets[0][writeIndex] = pairs[pair * 2 + pos];
                            writeIndex++;
                        }

                        keptPairs++;
                    }
                }

                subSetCounts[0] = keptPairs;
            }
            if (subSetCounts[0] > 0) {
                result |= 2;
            }
        }

        // Bit 16 needs a sequence beyond the same-suit ones: with no row-7 entries one row-4 entry
        // is enough, otherwise row 4 must hold more than one. Example: a single all-one-suit
        // sequence sets 256 but not 16, and its row-4 count is then zeroed.
        if (combinations > 4) {
            if (subSetCounts[7] > 0) {
                result |= 256;
            }

            if (subSets[4][0] >= 0)
                if (subSetCounts[7] == 0) {
                    if (subSetCounts[4] > 0)
                        result |= 16;
                } else if (subSetCounts[4] > 1) {
                    result |= 16;
                }
        }

        if ((result & 16) == 0)
            subSetCounts[4] = 0;

        // Each constant is the complement of the bits it clears. For example, -83 is ~82, clearing
        // 64, 16 and 2, and -212 is ~211, clearing 128, 64, 16, 2 and 1. Other skipFlags values
        // leave result unchanged.
        if ((mode & 2) != 0) switch (skipFlags) {
            case 8:
                result &= -83;
                break;
            case 0:
                result &= -82;
                break;
            case 4:
                result &= -68;
                break;
            case 2:
                result &= -84;
                break;
            case 6:
                result &= -20;
                break;
            case 7:
                result &= -212;
                break;
        }

        return result;
    }

    /**
     * Uses mode 0 and skipFlags 0 and discards the returned flags, leaving only subSets,
     * subSetCounts and outCounts as output.
     */
    public final void scoreCombinationsDefault(int[] cards, int combinationIndex, int numCards, int[][] subSets, int[] subSetCounts, int heap, int[] outCounts) {
        scoreCombinations(cards, combinationIndex, numCards, subSets, subSetCounts, heap, outCounts, 0, 0);
    }

    /**
     * score is left as it is until the next updateScore.
     */
    public final void resetCounters() {
        pairCount = 0;
        bitCount = 0;
        mask = 0;
    }

    /**
     * bitCount starts at 1 unless mask has bit 2048. If bit 512 or 1024 is set it becomes 1;
     * otherwise each set bit among bits 0..9 adds one, and a mask of zero or below adds nothing.
     * Score is 8, plus 12 when bit 512 or 1024 is set, plus bitCounts[bitCount]. Example: mask 5
     * gives bitCount 3, mask 2049 gives 1.
     */
    public final void updateScore() {
        for (int i = 7; i >= 0; i--) {
            int value = ranks[i];
        }
        bitCount = (mask & 2048) == 0 ? 1 : 0;
        if (mask > 0) {
            if ((mask & 1536) != 0)
                bitCount = 1;
            else
                for (int bit = 0; bit < 10; bit++)
                    if ((1 & mask >> bit) != 0)
                        bitCount++;

        }
        score = 8 + ((mask & 1536) == 0 ? 0 : 12) + bitCounts[bitCount];
    }
}
