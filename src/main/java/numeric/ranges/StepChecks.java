/*
 * Turns a false positivity test, evaluated by the caller, into an IllegalArgumentException that
 * names the step.
 */
package numeric.ranges;

/**
 * RangesKt's base: the argument check of its step functions.
 */
abstract class StepChecks {
    static void checkStepIsPositive(boolean isPositive, Number step) {
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
    }
}
