/*
 * Public-field row model pairing a URL with a title and a value.
 */
package com.daltelix.fitness.data;

public class ItemofComments {
    public String mUrl;
    public String mTitle;
    public String mValue;
}
