/*
 * Mutable record of one saved download; toString joins name and nameEsp with " - ".
 */
package com.talrenix.model;

public final class DownloadItem {
	public String id;
	public String name;
	public String nameEsp;
	public String localLink;

	@Override
	public String toString() {
		return name + " - " + nameEsp;
	}
}
