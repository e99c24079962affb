package com.aldetor.placeradar.Util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GetData
{
	/*
	 * Public static method to return a meta data value from the application manifest
	 */
	public final static Object GetAppMetaData(String name, Application app) throws PackageManager.NameNotFoundException
	{
		PackageManager packageManager = app.getPackageManager();
		ApplicationInfo applicationInfo = packageManager.getApplicationInfo(app.getPackageName(),
			    PackageManager.GET_META_DATA);

		// metaData is null when the manifest declares no meta-data, which throws here; a missing
		// name returns null.
		return applicationInfo.metaData.get(name);
	}
}
