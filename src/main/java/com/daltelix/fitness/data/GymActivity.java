package com.daltelix.fitness.data;

/**
 * A gym's group course, idle-time offer or activity, as member/getGym sends it.
 */
public class GymActivity {
	private int id;
	private String name;
	private String price;
	private String photo;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getPhoto() {
		return photo;
	}
}
