/*
 * Contract for starting a request for a string and getting its RequestResult.
 */
package app.ads;

public interface RequestLauncher {
	RequestResult launch(String param);
}
