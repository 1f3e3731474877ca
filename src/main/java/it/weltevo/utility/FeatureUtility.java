/*
 * Reports whether the device lists a named system feature, scanning the package manager's
 * available features for an exact name match.
 */
package it.weltevo.utility;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

public class FeatureUtility 
{
	public static boolean isFeatureAvailable(Context cxt, String strFeature)
	{
		PackageManager pm = cxt.getPackageManager();
		FeatureInfo[] arrFeatures = pm.getSystemAvailableFeatures();
		for( FeatureInfo fi : arrFeatures ) 
		{
			// Some entries have no name, so they are skipped.
			if( fi.name != null )
				if( fi.name.equals(strFeature ) )
					return true;
		}
		return false;
	}

}
