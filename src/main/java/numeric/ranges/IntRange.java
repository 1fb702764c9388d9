package numeric.ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A closed range of values of type `Int`.
 */
public final class IntRange extends IntProgression {
    public static final Companion companion = new Companion(null);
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
            // Any two empty ranges are equal whatever their bounds; otherwise both c() and e()
            // must match.
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                int c = c();
                IntRange obj = (IntRange) other;
                if (c != obj.c() || e() != obj.e()) {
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
        return (c() * 31) + e();
    }

    public boolean isEmpty() {
        // The range is empty when c() exceeds e(), as in 1..0.
        return c() > e();
    }

    public Integer getLast() {
        return Integer.valueOf(e());
    }

    public Integer getFirst() {
        return Integer.valueOf(c());
    }

    public String toString() {
        return c() + ".." + e();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final IntRange getEmpty() {
            return IntRange.getEmpty();
        }
    }
}
