/*
 * Plain mutable holder filled by JsonParser.parseItems. Every field starts non-null, so getters
 * return a string unless a setter was given null. toString gives the name that the grid adapters
 * display.
 */
package com.talrenix.model;

/**
 * A movie or TV show of the catalogue. Type "1" is a movie and "2" a TV show.
 */
public final class CatalogItem {
	private String id = "";
	private String name = "";
	private String image = "";
	private String optionView = "";
	/**
	 * Defaults to "0", the same fallback JsonParser uses when a reply has no block.
	 */
	private String block = "0";
	private String type = "";
	private String category = "";

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	public String getOptionView() { return optionView; }
	public void setOptionView(String optionView) { this.optionView = optionView; }
	public String getBlock() { return block; }
	public void setBlock(String block) { this.block = block; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }

	/** "1" when the item's videos are episodes (a TV show), so their order can be reversed. */
	public String getSortFlag() {
		// Example: type "2" gives "1"; type "1" or any other value gives "0".
		return "2".equals(type) ? "1" : "0";
	}

	@Override
	public String toString() {
		return name;
	}
}
