package com.daltelix.fitness.iosdialogtheme;

/**
 * One choice of an IosDialog: its text and the id reported when it is chosen.
 */
public class SheetItem {
	String name;
	int id;

	public SheetItem(String name, int id) {
		this.name = name;
		this.id = id;
	}
}
