/*
 * Watches system location-provider changes and tells a listener whether location is usable. The
 * constructor registers the inner receiver at once for the providers-changed action. On each
 * broadcast the receiver re-reads both providers and passes the combined result on.
 */
package app.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

public class GpsStateMonitor {

	public String providersChangedAction = "android.location.PROVIDERS_CHANGED";

	public Context context;
	public LocationAvailabilityListener listener;
	public GpsStateReceiver receiver;

	public GpsStateMonitor(Context context, LocationAvailabilityListener listener) {
		this.context = context;
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(providersChangedAction);
		receiver = new GpsStateReceiver();
		this.context.registerReceiver(receiver,filter);
	}

	/**
	 * True when either the GPS or the network provider is on; for example, GPS off and network on
	 * still gives true.
	 */
	public boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager)
				context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		boolean isGpsFeatureEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkFeatureEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isGpsFeatureEnabled || isNetworkFeatureEnabled) {
			return true;
		} else {
			return false;
		}
	}

	public class GpsStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().matches(providersChangedAction)) {
				// A null listener is tolerated; the broadcast is then ignored.
				if (listener != null) {
					listener.onLocationAvailableChanged(isLocationEnabled(context));
				}
			}
		}
	}
}
