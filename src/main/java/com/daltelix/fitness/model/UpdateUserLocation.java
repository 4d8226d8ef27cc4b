/*
 * Builds a BaseIonRequest from a context and adds nothing else.
 */
package com.daltelix.fitness.model;

import android.content.Context;

public class UpdateUserLocation extends BaseIonRequest {

	public UpdateUserLocation(Context c) {
		super(c);
	}

}
