package net.quaralio.android.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionUtil {
	
	
	/**
	 * Returns the application version
	 * 
	 * @param context
	 * @return String For example 1.0.3
	 */
	public static String getAppVersionName(Context context){
		PackageManager pm = context.getPackageManager();
		String currentVersion = null;

		if (pm != null) {
			PackageInfo info;
			try {
				info = pm.getPackageInfo(context.getPackageName(), 0);
				currentVersion = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}

		}
		// Pads a two-part name to three parts, e.g. "1.2" becomes "1.2.0", so
		// isUpdateSuggested can compare it.
		if(currentVersion.split("\\.").length == 2){
			currentVersion += ".0";
		}
		
		return currentVersion;

	}
	
	/**
	 * Check if an update for the app is available
	 * 
	 * @param appVersion
	 * @param latestVersion
	 * @return  true if is update is suggested
	 */
	public static boolean isUpdateSuggested(String appVersion, String latestVersion){
		
		String[] currentVersionArray;
		String[] suggestedVersionArray;
		boolean suggestUpdate = false;
		
		currentVersionArray = appVersion.split("\\.");
		suggestedVersionArray = latestVersion.split("\\.");
		
		// Only names with exactly three dot-separated parts are compared; any other shape returns
		// false. Non-numeric parts throw NumberFormatException.
		if((currentVersionArray.length == 3) && (suggestedVersionArray.length == 3)){
			int currentVersionMajorReleaseNumber; 			  //Left Number  	-	0.x.x
			int currentVersionMinnorReleaseNumber; 			  //Middle Number  -	x.0.x
			int currentVersionMaintenanceRelaseNumber; 		  //Right number   -	x.x.0
			int suggestedVersionMajorReleaseNumber;
			int suggestedVersionMinnorReleaseNumber;
			int suggestedVersionMaintenanceRelaseNumber; 
			
			currentVersionMajorReleaseNumber = Integer.parseInt(currentVersionArray[0]); 
			currentVersionMinnorReleaseNumber = Integer.parseInt(currentVersionArray[1]);
			currentVersionMaintenanceRelaseNumber  = Integer.parseInt(currentVersionArray[2]);
			
			suggestedVersionMajorReleaseNumber = Integer.parseInt(suggestedVersionArray[0]);
			suggestedVersionMinnorReleaseNumber = Integer.parseInt(suggestedVersionArray[1]);
			suggestedVersionMaintenanceRelaseNumber = Integer.parseInt(suggestedVersionArray[2]);
			
			
			// Compares major, then minor, then maintenance numerically, e.g. "1.2.9" against
			// "1.10.0" suggests an update, while "2.0.0" against "1.9.9" does not.
			if(suggestedVersionMajorReleaseNumber > currentVersionMajorReleaseNumber){
				suggestUpdate = true;
			} else if(suggestedVersionMajorReleaseNumber == currentVersionMajorReleaseNumber){
				if((suggestedVersionMinnorReleaseNumber > currentVersionMinnorReleaseNumber) || 
				  ((suggestedVersionMinnorReleaseNumber == currentVersionMinnorReleaseNumber)) && 
				   (suggestedVersionMaintenanceRelaseNumber > currentVersionMaintenanceRelaseNumber)){
					suggestUpdate = true;
				}
			}
		}
		
		return suggestUpdate;
	}

}
