/*
 * Lists the installed launchable apps once per package, restores ticks from the saved package set,
 * and rewrites that set on each tap.
 */
package com.renlazo.flashoncallsms;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The installed apps with a launcher entry; the ticked ones are kept in selectedApps2.
 */
public class SelectAppsScreenActivity extends ListActivity {

	/**
	 * Row i shows the app whose package is at index i.
	 */
	private List<String> packageNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager packageManager = getPackageManager();
		List<String> appNames = new ArrayList<String>();
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo app : packageManager.queryIntentActivities(launcherIntent, 0)) {
			// A package with several launcher activities is listed once, under the label of the
			// first one returned.
			if (!packageNames.contains(app.activityInfo.packageName)) {
				packageNames.add(app.activityInfo.packageName);
				appNames.add(app.loadLabel(packageManager).toString());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, appNames));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		Set<String> selectedApps = SelectionPrefs.getInstance(getApplicationContext())
				.getStringSet("selectedApps2");
		for (int i = 0; i < packageNames.size(); i++) {
			// When nothing has been saved yet the set reads as null, and every row is left
			// unticked.
			getListView().setItemChecked(i, selectedApps != null
					&& selectedApps.contains(packageNames.get(i)));
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// The set returned by getStringSet must not be changed in place, so it is copied first,
		// changed and saved whole.
		Set<String> selectedApps = new HashSet<String>();
		Set<String> savedApps = SelectionPrefs.getInstance(getApplicationContext())
				.getStringSet("selectedApps2");
		if (savedApps != null) {
			selectedApps.addAll(savedApps);
		}
		// The list has already updated the check state, so this reads the new tick.
		if (listView.isItemChecked(position)) {
			selectedApps.add(packageNames.get(position));
		} else {
			selectedApps.remove(packageNames.get(position));
		}
		SelectionPrefs.getInstance(getApplicationContext()).setStringSet(
				"selectedApps2", selectedApps);
	}
}
