/*
 * Lays out a gym detail screen in two phases. The constructor builds a banner pager, name and
 * address labels, and four horizontal grids (group courses, idle activities, gym activities and
 * coaches) with empty adapters and "loading" text; refresh(GymInfo) then pushes real data into
 * each. mGymInfo is shared by the grid click handlers, which look up the tapped item by position
 * in the matching GymInfo array and open a web view or the coach detail screen. refresh stores the
 * new GymInfo first, so those lookups read the arrays the adapters were just given.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.GridAdapter;
import com.daltelix.fitness.adapter.GymCoachListGridAdapter;
import com.daltelix.fitness.adapter.GymHorizAdapter;
import com.daltelix.fitness.data.GymInfo;
import com.daltelix.fitness.ui.ActivityUtil;
import com.daltelix.fitness.util.FitnessAPI;
import com.daltelix.fitness.util.StringUtils;

public class GymDetailHandler
{
    private Context mContext = null;
    private GymInfo mGymInfo = null; // 当前健身房信息

    // 各控件
    private GymViewPager mvPager = null;

    private TextView gymName = null;
    private ImageView btn_callGym = null;
    private TextView gymAddress = null;

    private GridView mGymGridView = null;
    private GridAdapter mGymActivitiesAdapter = null;

    private GridView mIdleGridView = null;
    private GridAdapter mIdleFitnessAdapter = null;

    private GridView mGroupGridView = null;
    private GridAdapter mGroupCourseAdapter = null;

    private GridView mCoachsGridView = null;
    private GridAdapter mCoachsAdapter = null;

    public GymDetailHandler(Context c, View view, GymInfo gymInfo)
    {
        mContext = c;
        mGymInfo = gymInfo;
        createView(view, gymInfo);
    }

    private void createView(View view, GymInfo gymInfo)
    {
        // The banner starts with no image URLs; updateBanner supplies them on refresh.
        initBanner(view, null);
        initGymBasicInfo(view);
        initActivities(view);
    }

    /**
     * @param parent,上层view，
     * @param imgUrls ,图片数组
     */
    private void initBanner(View parent, String[] imgUrls)
    {
        mvPager = new GymViewPager(mContext, parent, imgUrls);
    }

    private void initGymBasicInfo(View view)
    {
        gymName = (TextView)view.findViewById(R.id.item_gym_name);
        btn_callGym = (ImageView)view.findViewById(R.id.btn_callgym);
        gymAddress = (TextView)view.findViewById(R.id.item_gym_addres);

        // This placeholder text stays until refresh calls updateGymBasicInfo, and the call button
        // has no listener until then.
        gymName.setText("loading");
        gymAddress.setText("loading");
    }

    private void initActivities(View view)
    {
        initGroupCourse(view);
        initIdleFitness(view);
        initGymActivity(view);
        initCoachs(view);
    }

    private void initGroupCourse(View view)
    {
        View subParent = view.findViewById(R.id.gym_group_course);
        // Each section layout nests its grid under a gym_horizontal_gridview container, so two
        // lookups reach the GridView; initCoachs chains the same two lookups.
        View sub_subParent = subParent.findViewById(R.id.gym_horizontal_gridview); // 横向GridView的父View
        ((TextView)subParent.findViewById(R.id.item_production_title)).setText("精品团课");
        mGroupGridView = (GridView)sub_subParent.findViewById(R.id.gridview_Horizontal);

        // The adapter is created with null data; refresh later fills it with getGroupActivities.
        mGroupCourseAdapter = new GymHorizAdapter<Object>(mContext, mGroupGridView, null);
        mGroupGridView.setAdapter(mGroupCourseAdapter);
        mGroupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the group activities of mGymInfo, which matches the grid only
                // once refresh has given the adapter the same array.
                int groupActivityId = mGymInfo.getGroupActivities()[position].getId();
                ActivityUtil.startWebviewActivity(mContext, FitnessAPI.getGroupActivity(groupActivityId));
            }
        });
        mGroupCourseAdapter.notifyDataSetChanged();
    }

    private void initIdleFitness(View view)
    {
        View subParent = view.findViewById(R.id.gym_idle_fitness);
        View sub_subParent = subParent.findViewById(R.id.gym_horizontal_gridview); // 横向GridView的父View
        ((TextView)subParent.findViewById(R.id.item_production_title)).setText("闲时健身");
        mIdleGridView = (GridView)sub_subParent.findViewById(R.id.gridview_Horizontal);

        mIdleFitnessAdapter = new GymHorizAdapter<Object>(mContext, mIdleGridView, null);
        mIdleGridView.setAdapter(mIdleFitnessAdapter);
        mIdleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // This uses the same lookup by position, in the idle activities array, and opens
                // the idle activity page.
                int idleActivityId = mGymInfo.getIdleActivities()[position].getId();
                ActivityUtil.startWebviewActivity(mContext, FitnessAPI.getIdleActivity(idleActivityId));
            }
        });
        mIdleFitnessAdapter.notifyDataSetChanged();
    }

    private void initGymActivity(View view)
    {
        View subParent = view.findViewById(R.id.gym_gymactivity);
        View sub_subParent = subParent.findViewById(R.id.gym_horizontal_gridview); // 横向GridView的父View
        ((TextView)subParent.findViewById(R.id.item_production_title)).setText("健身房活动");

        mGymGridView = (GridView)sub_subParent.findViewById(R.id.gridview_Horizontal);
        mGymActivitiesAdapter = new GymHorizAdapter<Object>(mContext, mGymGridView, null);
        mGymGridView.setAdapter(mGymActivitiesAdapter);
        mGymGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 不跳转
            }

            
        });
        mGymActivitiesAdapter.notifyDataSetChanged();
    }

    private void initCoachs(View view)
    {
        View subParent = view.findViewById(R.id.gym_coachs);
        ((TextView)subParent.findViewById(R.id.item_production_title)).setText("私教体验");
        mCoachsGridView = (GridView)subParent.findViewById(R.id.gym_horizontal_gridview).findViewById(R.id.gridview_Horizontal);

        mCoachsAdapter = new GymCoachListGridAdapter<Object>(mContext, mCoachsGridView, null);
        mCoachsGridView.setAdapter(mCoachsAdapter);
        mCoachsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle bundle = new Bundle();
                // The coach ID travels to the coach detail screen in a Bundle under coachId.
                bundle.putInt("coachId", mGymInfo.getGymCoaches()[position].getId());
                ActivityUtil.startCoachDetailedActivity(mContext, bundle);
            }
        });
        mCoachsAdapter.notifyDataSetChanged();
    }

    /**
     * 预留的GridView初始化方法，目前为空。
     */
    private <T> void instance(View view, GridView gv, GridAdapter<T> ga)
    {
    }

    /**
     * 更新基本的健身房数据。
     */
    private void updateGymBasicInfo(final GymInfo gym)
    {
        gymName.setText(gym.getName());
        // The listener captures this gym, so each refresh replaces it with one that dials the
        // latest number.
        btn_callGym.setOnClickListener(new View.OnClickListener()
        {   
            @Override
            public void onClick(View v)
            {
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission. The number is passed through StringUtils.replace before the tel:
                // prefix is added.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:"+ StringUtils.replace(gym.getTelephone()));  
                intent.setData(data);  
                mContext.startActivity(intent);
            }
        });
        gymAddress.setText(gym.getAddr());        
    }

    /**
     * 更新后的图片数据显示到展示，
     */
    private void updateBanner(GymInfo gym)
    {   
        mvPager.refresh(gym.getPhotoUrls());
    }

    public void refresh(GymInfo gym)
    {
        // This is stored before the adapters are refreshed, so click lookups by position read the
        // new arrays.
        mGymInfo = gym;
        updateBanner(gym);
        // After the basic info is set, the adapter fields, typed as GridAdapter, are cast back to
        // the concrete adapters that createView built, so that their refresh methods can be
        // called.
        updateGymBasicInfo(gym);
        ((GymHorizAdapter)mGymActivitiesAdapter).refresh(gym.getGymActivities());
        ((GymHorizAdapter)mIdleFitnessAdapter).refresh(gym.getIdleActivities());

        ((GymHorizAdapter)mGroupCourseAdapter).refresh(gym.getGroupActivities());
        ((GymCoachListGridAdapter)mCoachsAdapter).refresh(gym.getGymCoaches());
    }

}
