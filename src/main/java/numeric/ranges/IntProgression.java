/*
 * Stores a progression's first value, step and last value. The constructor snaps last to the final
 * value the step actually reaches. Iteration is handed to IntProgressionIterator with those three
 * values.
 */
package numeric.ranges;

import java.util.Iterator;

/**
 * A progression of values of type `Int`, from first() by the step step() up to last(), the last
 * element that the step reaches from the first: 1 to 10 by 4 keeps 1, 5, 9 and so ends at 9.
 */
public class IntProgression implements Iterable<Integer> {
    public static final Companion companion = new Companion();

    private final int first;
    private final int last;
    private final int step;

    IntProgression(int first, int last, int step) {
        this.first = first;
        this.last = lastElement(first, last, step);
        this.step = step;
    }

    private static int lastElement(int first, int last, int step) {
        // Example: 1 to 10 by 4 gives (10 - 1) % 4 = 1, so last is 10 - 1 = 9. The long arithmetic
        // keeps a span wider than int from overflowing.
        if (step > 0 && first < last) {
            return last - (int) (((long) last - first) % step);
        }
        if (step < 0 && first > last) {
            // Descending: 10 to 1 by -4 gives (10 - 1) % 4 = 1, so last is 1 + 1 = 2. Negating the
            // step as a long also covers Integer.MIN_VALUE.
            return last + (int) (((long) first - last) % -(long) step);
        }
        return last;
    }

    public final int first() {
        return first;
    }

    public final int last() {
        return last;
    }

    public final int step() {
        return step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntProgressionIterator(first, last, step);
    }

    public static final class Companion {
        private Companion() {
        }

        public final IntProgression fromClosedRange(int first, int last, int step) {
            return new IntProgression(first, last, step);
        }
    }
}
