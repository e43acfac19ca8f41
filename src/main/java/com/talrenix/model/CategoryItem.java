/*
 * Immutable category with id, name and poster image; toString gives the name that CategoryAdapter
 * shows in each cell.
 */
package com.talrenix.model;

public final class CategoryItem {
	private final String id;
	private final String name;
	private final String image;

	public CategoryItem(String id, String name, String image) {
		this.id = id;
		this.name = name;
		this.image = image;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getImage() { return image; }

	@Override
	public String toString() {
		return name;
	}
}
