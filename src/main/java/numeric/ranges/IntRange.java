package numeric.ranges;

/**
 * A closed range of values of type `Int`.
 */
public final class IntRange extends IntProgression {
    public static final Companion companion = new Companion();
    /**
     * 1..0 is empty because its start exceeds its end.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    /** Creates a range from the specified [start] and [endInclusive] values. */
    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public static final IntRange getEmpty() {
        return EMPTY;
    }

    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds; otherwise both first() and
            // last() must match.
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                IntRange obj = (IntRange) other;
                if (first() != obj.first() || last() != obj.last()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Every empty range hashes to -1, which keeps hashCode consistent with equals.
        if (isEmpty()) {
            return -1;
        }
        return (first() * 31) + last();
    }

    public boolean isEmpty() {
        // The range is empty when first() exceeds last(), as in 1..0.
        return first() > last();
    }

    public Integer getLast() {
        return last();
    }

    public Integer getFirst() {
        return first();
    }

    public String toString() {
        return first() + ".." + last();
    }

    public static final class Companion {
        private Companion() {
        }

        public final IntRange getEmpty() {
            return IntRange.getEmpty();
        }
    }
}
