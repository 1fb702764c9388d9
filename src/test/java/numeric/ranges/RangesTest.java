/*
 * Tests the numeric.ranges types from outside. list() drains any IntProgression through its
 * iterator, and the tests compare those lists for ranges, downTo, until and withStep. They also
 * check when the iterator ends, the coerce, min and max helpers, and IntRange equality, hashing
 * and text.
 */
package numeric.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class RangesTest {

    /**
     * Uses only iteration, so any progression works; an empty one gives an empty list.
     */
    static List<Integer> list(IntProgression progression) {
        List<Integer> values = new ArrayList<>();
        for (int value : progression) {
            values.add(value);
        }
        return values;
    }

    @Test
    public void rangesIterateFromFirstToLast() {
        assertEquals(List.of(1, 2, 3, 4, 5), list(new IntRange(1, 5)));
        // A first value above the last gives an empty range, not a reversed one; reversing needs
        // downTo.
        assertEquals(List.of(), list(new IntRange(5, 1)));
        assertTrue(new IntRange(5, 1).isEmpty());
        assertEquals(List.of(5, 4, 3, 2, 1), list(RangesKt.downTo(5, 1)));
        assertEquals(List.of(0, 1, 2), list(RangesKt.until(0, 3)));
        // The exclusive end MIN_VALUE cannot drop by one without wrapping to MAX_VALUE, yet the
        // range must still come out empty.
        assertTrue(RangesKt.until(4, Integer.MIN_VALUE).isEmpty());
    }

    @Test
    public void stepsKeepOnlyTheElementsThatTheyReach() {
        // Step 3 lands on 10 exactly. Step 4 stops at 9 because 13 is past 10, so the last element
        // is the last value reached, not the bound.
        assertEquals(List.of(1, 4, 7, 10), list(RangesKt.withStep(new IntRange(1, 10), 3)));
        assertEquals(List.of(1, 5, 9), list(RangesKt.withStep(new IntRange(1, 10), 4)));
        // Counting down by 4 gives 10, 6, 2; the next value, -2, is below 1.
        assertEquals(List.of(10, 6, 2), list(RangesKt.withStep(RangesKt.downTo(10, 1), 4)));
        // Adding the step to MAX_VALUE - 1 would overflow, so only the first element may appear,
        // with no wrap into negatives.
        assertEquals(List.of(Integer.MAX_VALUE - 1), list(RangesKt.withStep(new IntRange(Integer.MAX_VALUE - 1, Integer.MAX_VALUE), Integer.MAX_VALUE)));
        for (int step : new int[]{0, -2}) {
            // Zero and negative steps are both refused, and the message must name the step given.
            IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> RangesKt.withStep(new IntRange(1, 10), step));
            assertTrue(refused.getMessage().contains(String.valueOf(step)));
        }
    }

    @Test
    public void iteratorEndsAfterTheLastElement() {
        IntProgressionIterator iterator = new IntProgressionIterator(3, 3, 1);
        assertEquals(3, iterator.nextInt());
        assertFalse(iterator.hasNext());
        assertThrows(NoSuchElementException.class, iterator::nextInt);
        // With these arguments the iterator is empty from the start, so the first nextInt already
        // throws.
        assertThrows(NoSuchElementException.class, new IntProgressionIterator(5, 3, 1)::nextInt);
    }

    @Test
    public void coerceClampsAndRefusesAnInvertedPair() {
        assertEquals(0, RangesKt.coerceInInt(-4, 0, 9));
        assertEquals(9, RangesKt.coerceInInt(12, 0, 9));
        assertEquals(5L, RangesKt.coerceInLong(5L, 0L, 9L));
        // An inverted pair throws instead of picking either bound.
        assertThrows(IllegalArgumentException.class, () -> RangesKt.coerceInInt(1, 9, 0));
        assertThrows(IllegalArgumentException.class, () -> RangesKt.coerceInLong(1L, 9L, 0L));
        assertEquals(7, RangesKt.maxInt(3, 7));
        assertEquals(3L, RangesKt.minLong(3L, 7L));
    }

    @Test
    public void emptyRangesAreAllEqual() {
        assertEquals(new IntRange(1, 5), new IntRange(1, 5));
        assertEquals(new IntRange(1, 5).hashCode(), new IntRange(1, 5).hashCode());
        assertNotEquals(new IntRange(1, 5), new IntRange(1, 6));
        // Two empty ranges are equal whatever their bounds, and an empty range hashes to -1.
        assertEquals(new IntRange(5, 1), new IntRange(9, 0));
        assertEquals(-1, new IntRange(5, 1).hashCode());
        assertEquals(IntRange.companion.getEmpty(), new IntRange(3, 2));
        // Same values in the opposite order still count as different.
        assertNotEquals(new IntRange(1, 5), RangesKt.downTo(5, 1));
        assertEquals("1..5", new IntRange(1, 5).toString());
    }
}
