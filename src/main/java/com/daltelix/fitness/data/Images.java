/*
 * Lists the four home-screen thumbnail URLs, each made by appending an image path to
 * FitnessAPI.BASE_URL.
 */
package com.daltelix.fitness.data;

import com.daltelix.fitness.util.FitnessAPI;

/**
 * Thumbnail images of the home screen.
 */
public class Images {
	public final static String[] imageThumbUrls = new String[] {
			FitnessAPI.BASE_URL + "/img/thumb1.png",
			FitnessAPI.BASE_URL + "/img/thumb2.png",
			FitnessAPI.BASE_URL + "/img/thumb3.png",
			FitnessAPI.BASE_URL + "/img/thumb4.png" };
}
