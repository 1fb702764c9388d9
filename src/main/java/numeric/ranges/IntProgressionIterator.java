package numeric.ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

/** An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int end;

    private boolean hasMore;

    private int next;

    public IntProgressionIterator(int first, int end, int step) {
        this.step = step;

        this.end = end;

        // Empty when first already lies past end in the step's direction, e.g. first 5, end 3,
        // step 1.
        this.hasMore = step > 0 ? first <= end : first >= end;

        // An empty iterator parks next at end, so the first nextInt reaches the throw branch.
        this.next = hasMore ? first : end;
    }

    public boolean hasNext() {
        return hasMore;
    }

    public int nextInt() {
        int value = next;
        // Stepping stops only on hitting end exactly, so end must equal first plus a whole number
        // of steps.
        if (value != end) {
            next = step + value;
            return value;
        } else if (hasMore) {
            hasMore = false;
            return value;
        } else {
            throw new NoSuchElementException();
        }
    }
}
