package app.ads;

/**
 * What a caller of BackgroundRequestLauncher hands in; the request keeps no member of it.
 */
public interface RequestCallback {
}
