/*
 * Immutable id and name pair built by JsonParser.parseVideoList. The name is both the shown label
 * and the value VideoAdapter matches when it highlights a video.
 */
package com.talrenix.model;

/**
 * One video of a catalogue item: the movie itself or an episode.
 */
public final class VideoItem {
	private final String id;
	private final String name;

	public VideoItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public String getName() { return name; }

	@Override
	public String toString() {
		return name;
	}
}
