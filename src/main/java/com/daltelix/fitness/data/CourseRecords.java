/*
 * Wraps a CourseRecord array; getRecords returns null if the field was never assigned.
 */
package com.daltelix.fitness.data;

public class CourseRecords {
	CourseRecord[] records;
	
	public CourseRecord[] getRecords(){
		return records;
	}
}
