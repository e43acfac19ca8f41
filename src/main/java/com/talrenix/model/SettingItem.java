/*
 * A settings row: a fixed label shown through toString, and a checked flag that ToggleListAdapter
 * changes.
 */
package com.talrenix.model;

public final class SettingItem {
	public final String label;
	public boolean checked;

	public SettingItem(String label, boolean checked) {
		this.label = label;
		this.checked = checked;
	}

	@Override
	public String toString() {
		return label;
	}
}
