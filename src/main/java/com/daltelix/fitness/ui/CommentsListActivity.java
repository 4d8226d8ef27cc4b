/*
 * Fetches the comments for one coach and shows them in a list. onCreate inflates the root view,
 * keeps it in mRootView, and sends a GET with the coach id from the Intent extra "coachId" and the
 * stored member id, or -1 when there is no user. handleResult parses the whole JSON object into a
 * CommentList with Gson and passes its comments to a CommentListHandler built on mRootView. The
 * waiting label is hidden on error, but on success only when the comment array is non-null.
 */
package com.daltelix.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.data.Comment;
import com.daltelix.fitness.data.CommentList;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.model.CommentListHandler;
import com.daltelix.fitness.util.FitnessAPI;

/*
 * 这个类显示出评论信息的列表
 *
 */
public class CommentsListActivity extends BaseActivity {
    /**
     * mCommentList and mListHandler stay null until handleResult runs.
     */
    private CommentList mCommentList;
    private CommentListHandler mListHandler;

    private Comment[] comments=new Comment[0];
    private View mRootView;

    private int getCoachId(Intent intent){
        // Bundle.getInt returns 0 when the key is absent, so a missing extra requests coach 0.
        return intent.getExtras().getInt("coachId");
    }

    private void getCommentList(Intent i){
        User u=User.getUser(this);
        int mem_id=-1;
        if(u!=null)
            mem_id=u.getId();
        int coach_id=getCoachId(i);
        httpGet(FitnessAPI.getCommentListUrl(mem_id,coach_id));
    }
    @Override
    protected void handleError(String errmsg) {
        handleError(errmsg, false);
        ((TextView)mRootView.findViewById(R.id.please_waiting)).setVisibility(View.GONE);
    }

    @Override
    protected void handleResult(JsonObject result) {
        Gson gson = new Gson();
        // The whole response object is serialized again and parsed, so CommentList's fields must
        // match the top-level JSON keys.
        String strcomments = result.toString();
        mCommentList = gson.fromJson(strcomments, CommentList.class);
        initView(mRootView);
    }

    private void initView(View view){
        // When the response has no comment array, the waiting label stays visible and the handler
        // is still built with null.
        if(mCommentList.getComment() != null){
            ((TextView)view.findViewById(R.id.please_waiting)).setVisibility(View.GONE);
        }

        mListHandler=new CommentListHandler(this, view, mCommentList.getComment());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand and kept so that handleResult and handleError can find views in it
        // later.
        mRootView=LayoutInflater.from(this).inflate(R.layout.activity_comment_list, null);
        this.setContentView(mRootView);
        getCommentList(this.getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        initTitle("评价");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void refresh() {
        mListHandler.refresh(mCommentList.getComment());
    }

    private void initTitle(String title) {
        mTitleBar=getTitleBar();
        if(mTitleBar != null){
            mTitleBar.setTitle(title);
            mTitleBar.setBackAction(TitleBar.BACK_FINISH);
            mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);
        }
    }
}
