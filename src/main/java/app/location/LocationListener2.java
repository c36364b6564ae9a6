package app.location;

public interface LocationListener2 {
	/**
	 * Receives true while the GPS or network provider is enabled.
	 */
	void onLocationAvailableChanged(boolean available);
}
