package com.daltelix.fitness.data;

/**
 * One review of a coach, as member/listEvaluations sends it.
 */
public class Comment {
	private String name;
	private String content;
	private String time;
	private String headPhoto;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getheadPhoto() {
		return headPhoto;
	}
}
