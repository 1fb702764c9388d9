/*
 * Declares the single result value, SUCCESS, that a request launch reports.
 */
package app.ads;

public enum RequestResult {
	SUCCESS
}
