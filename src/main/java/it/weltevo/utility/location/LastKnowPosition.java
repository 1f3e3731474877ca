/*
 * Returns the most precise last known location among the enabled providers. It saves that
 * location's coordinates in the given preferences, or falls back to the stored coordinates when no
 * provider has a fix. A location rebuilt from preferences carries only latitude, longitude and
 * provider name, so its accuracy and time are unset.
 */
package it.weltevo.utility.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LastKnowPosition {

	public static Location get(Context cxt, SharedPreferences savedPrefs) {
		LocationManager objLocationManager = (LocationManager) cxt
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> lstProviders = objLocationManager.getProviders(true);

		Location locToUse = null;

		// A later fix replaces the current candidate only if its accuracy is positive and the
		// candidate's is zero or larger. For example, a candidate at 50 m is replaced by a fix at
		// 20 m, but a new fix at 0 is ignored.
		for (int iCnt = lstProviders.size() - 1; iCnt >= 0; iCnt--) {
			final String strLocationProvider = lstProviders.get(iCnt);

			Location lastKnowLocation = objLocationManager
					.getLastKnownLocation(strLocationProvider);

			if (lastKnowLocation == null)
				continue;

			lastKnowLocation.getAccuracy();

			if (lastKnowLocation != null) {
				if (locToUse == null)
					locToUse = lastKnowLocation;
				else if (lastKnowLocation.getAccuracy() > 0
						&& (locToUse.getAccuracy() == 0 || lastKnowLocation.getAccuracy() < locToUse
								.getAccuracy()))
					locToUse = lastKnowLocation;
			}

		}

		// With null preferences nothing is saved or restored, so the result may be null.
		if (savedPrefs != null) {
			// solo se trovata...
			if (locToUse != null) {
				// commit writes the three keys synchronously on the calling thread.
				SharedPreferences.Editor edit = savedPrefs.edit();
				edit.putString("LAST_KNOW_LOCATION_LAT",
						String.valueOf(locToUse.getLatitude()));
				edit.putString("LAST_KNOW_LOCATION_LNG",
						String.valueOf(locToUse.getLongitude()));
				edit.putString("LAST_KNOW_LOCATION_PROVIDER",
						locToUse.getProvider());
				edit.commit();
			} else {
				// ...altrimenti usa l'ultima trovata
				String strLast_Lat = savedPrefs.getString(
						"LAST_KNOW_LOCATION_LAT", null);
				String strLast_Lng = savedPrefs.getString(
						"LAST_KNOW_LOCATION_LNG", null);
				if (strLast_Lat != null && strLast_Lng != null) {
					String strLast_Provider = savedPrefs.getString(
							"LAST_KNOW_LOCATION_PROVIDER", null);
					// The provider name is null if it was never stored.
					locToUse = new Location(strLast_Provider);
					locToUse.setLatitude(Double.parseDouble(strLast_Lat));
					locToUse.setLongitude(Double.parseDouble(strLast_Lng));
				}

			}
		}

		return locToUse;
	}
}
