/*
 * Holds an evaluations array that starts empty rather than null and is returned by getComment.
 */
package com.daltelix.fitness.data;

public class CommentList {
	private Comment[] evaluations  = new Comment[0];

	public Comment[] getComment() {
		return evaluations;
	}
	
}
