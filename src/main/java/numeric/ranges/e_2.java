package numeric.ranges;

/**
 * RangesKt's base: the argument check of its step functions.
 */
abstract class e_2 {
    static void a(boolean isPositive, Number step) {
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
    }
}
