/*
 * Public-field record row holding a time, a title, a path and a consumed flag.
 */
package com.daltelix.fitness.data;

public class ItemofRecord {

    public String mTime;
    public String mTitle;
    public boolean bConsumed = false;
    public String mPath;
}
