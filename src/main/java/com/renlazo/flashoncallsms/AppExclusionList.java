/*
 * Decides which notification sources are excluded by exact package-name match against a fixed
 * list; whether ads may show is always the opposite answer.
 */
package com.renlazo.flashoncallsms;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * System packages whose notifications never flash; ads are allowed for every other package.
 */
public class AppExclusionList
{

	private static final List<String>	EXCLUDED_PACKAGES	= Arrays.asList("android", "com.android.systemui",
																	"com.android.phone", "com.android.settings",
																	"com.android.providers.downloads");

	public static boolean isExcluded(Context context, String packageName)
	{
		// Only exact matches count, so a package whose name merely starts with a listed name is
		// not excluded.
		return EXCLUDED_PACKAGES.contains(packageName);
	}

	public static boolean isAdAllowed(Context context, String packageName)
	{
		return !isExcluded(context, packageName);
	}
}
