package com.daltelix.fitness.data;

import java.util.ArrayList;
import java.util.List;

/** 教练基本信息，动态创建的动画View的titlebar的容器
 *   定义了 标题(方便使用\n) 动画id，和子动画的id集合
 ** */
public class BasicInfoTitle {
    public String mTitle; // title可能是类型，或是描述
    public int mLayout_Id; // 整个表格区域的id
    public String mInfo = null; // 默认为空，当为描述时，是不能少的
    public int res_id;
    /**
     * Starts as an empty list, never null; callers add the ids of the tag child views.
     */
    public List<Integer> mSub_ids = new ArrayList<Integer>(); // tag数组id集合
    public int mType; //如果是1则为是领域它有id
    
}
