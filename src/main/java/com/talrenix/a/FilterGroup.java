/*
 * Pairs a heading with a fixed-size list of option labels built from the varargs, in the order
 * given.
 */
package com.talrenix.a;

import java.util.Arrays;
import java.util.List;

/**
 * A titled group of options in the filter screens.
 */
public final class FilterGroup {
	public final String title;
	public final List<String> options;

	public FilterGroup(String title, String... options) {
		this.title = title;
		this.options = Arrays.asList(options);
	}
}
