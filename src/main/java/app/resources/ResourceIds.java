/*
 * Exposes three generated R.id values as public int constants.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int firstResId = R.id.firstResId;
    public static final int secondResId = R.id.secondResId;
    public static final int thirdResId = R.id.thirdResId;
}
