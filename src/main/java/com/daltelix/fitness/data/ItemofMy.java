/*
 * Public-field row model carrying a row's size, screen dimensions, type, resource ids, texts and a
 * list of sub ids.
 */
package com.daltelix.fitness.data;

import java.util.ArrayList;
import java.util.List;

public class ItemofMy {
    public int mHeight;
    public int mScreenHeight;
    public int mScreenWidth;
    public boolean mDraw_goto = true;
    public int mType;
    public int m_drawable_Id;
    public int mLayout_Id;
    public String mTitle;
    public String mInfo;
    public List<Integer> mSub_ids = new ArrayList<Integer>();
}
