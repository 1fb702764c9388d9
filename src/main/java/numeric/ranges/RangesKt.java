/*
 * Static integer helpers for max and min, for clamping into bounds and for building progressions.
 * downTo and withStep build their results through IntProgression.companion.fromClosedRange, and
 * withStep validates its step with checkStepIsPositive from StepChecks.
 */
package numeric.ranges;

import kotlin.jvm.internal.Intrinsics;

abstract class RangesKt extends StepChecks {
    public static final int maxInt(int a, int b) {
        return a < b ? b : a;
    }

    public static final long maxLong(long a, long b) {
        return a < b ? b : a;
    }

    public static final int minInt(int a, int b) {
        return a > b ? b : a;
    }

    public static final long minLong(long a, long b) {
        return a > b ? b : a;
    }
    /**
     * Clamps receiver into the closed bounds. For example, (12, 0, 10) gives 10, (-3, 0, 10) gives
     * 0, and equal bounds return that bound. Inverted bounds throw.
     */
    public static final int coerceInInt(int receiver, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
        if (receiver < minimumValue) {
            return minimumValue;
        }
        return receiver > maximumValue ? maximumValue : receiver;
    }

    public static final long coerceInLong(long receiver, long minimumValue, long maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
        if (receiver < minimumValue) {
            return minimumValue;
        }
        return receiver > maximumValue ? maximumValue : receiver;
    }


    public static final IntProgression downTo(int i, int to) {
        // Step -1 walks from i down to the inclusive bound to.
        return IntProgression.companion.fromClosedRange(i, to, -1);
    }


    public static final IntProgression withStep(IntProgression receiver, int step) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        // Only a positive step is accepted; its sign then follows receiver.step().
        checkStepIsPositive(step > 0, step);
        int first = receiver.first();
        int last = receiver.last();
        // A non-positive receiver step means the progression descends, so the step is negated. For
        // example, withStep(downTo(10, 1), 3) uses step -3.
        if (receiver.step() <= 0) {
            step = -step;
        }
        return IntProgression.companion.fromClosedRange(first, last, step);
    }

    public static final IntRange until(int from, int to) {
        // Computing to - 1 would wrap at Integer.MIN_VALUE, so the shared empty range is returned
        // instead. For example, until(0, 3) gives 0..2.
        if (to <= Integer.MIN_VALUE) {
            return IntRange.companion.getEmpty();
        }
        return new IntRange(from, to - 1);
    }

}
