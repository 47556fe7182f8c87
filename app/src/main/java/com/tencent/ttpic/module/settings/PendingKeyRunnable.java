package com.tencent.ttpic.module.settings;

import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

/**
 * Opens the preference that a guide link asked for (SettingsFragment.pendingKey): the list
 * scrolls to it and it is clicked as if tapped.
 */
class PendingKeyRunnable implements Runnable {

	final SettingsFragment fragment;

	PendingKeyRunnable(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// The screen may have closed during the delay.
		if (fragment.getActivity() == null) {
			return;
		}
		PreferenceScreen screen = fragment.getPreferenceScreen();
		ListAdapter adapter = screen.getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference && fragment.pendingKey.equals(((Preference) item).getKey())) {
				fragment.getListView().setSelection(i);
				screen.onItemClick(fragment.getListView(), null, i, i);
				break;
			}
		}
		fragment.pendingKey = null;
	}
}
