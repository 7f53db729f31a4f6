/*
 * Listable implementation holding a SettingActivity; it adds no behaviour of its own.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.Listable;

final class SettingStatusListener implements Listable {
	final SettingActivity activity;

	SettingStatusListener(SettingActivity settingactivity) {
		activity = settingactivity;
	}

}
