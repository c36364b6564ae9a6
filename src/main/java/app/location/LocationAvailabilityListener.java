/*
 * Callback receiving the new location availability after each provider change.
 */
package app.location;

public interface LocationAvailabilityListener {
	void onLocationAvailableChanged(boolean available);
}
