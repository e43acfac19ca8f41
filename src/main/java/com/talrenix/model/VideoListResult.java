/*
 * Mutable holder filled by JsonParser.parseVideoList; videos starts as an empty list rather than
 * null.
 */
package com.talrenix.model;

import java.util.ArrayList;

/**
 * The video-list reply: the item's details for the info page, and its videos. details is null
 * when the reply had none.
 */
public final class VideoListResult {
	public String details;
	public ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
}
