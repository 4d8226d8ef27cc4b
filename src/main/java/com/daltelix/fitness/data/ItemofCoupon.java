/*
 * Public-field row model holding a single URL string.
 */
package com.daltelix.fitness.data;

public class ItemofCoupon {
    public String mUrl;
}
