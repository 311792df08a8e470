/*
 * Serializable holder describing one social service entry, which is identified by its service
 * string.
 */
package net.calrovex.android.logic.sns_settings;

import java.io.Serializable;

public class SnsSettingsModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String service;
	// 削除できるSNS
	public boolean disconnectable;
	// 連携済みSNS
	public boolean connected;
}
