/*
 * Lets a member rate a coach for one booked course on three whole-star scales and add a text
 * comment, then sends everything in one GET request. onCreate reads the CourseRecord from the
 * launching Intent before any other setup, because initTips and the submit path both read the
 * coach, course and booking ids from it. Each of the three RatingBar listeners stores its latest
 * value in a field, and the commit button reads those fields together with the trimmed comment
 * text. Any successful response shows a toast and closes the screen, and errors go to the base
 * handler.
 */
package com.daltelix.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.data.CourseRecord;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.FitnessAPI;

public class CommentCoachActivity extends BaseActivity {
    private CourseRecord mCourseRecord;
    private EditText mComments;
    //各个属性
    private int mAmodel=3;  //为人师表
    private int mDgree=3;    //严格程度
    private int mSkill=3;    //技能水平

    /**
     * Uses member id -1 when no user is stored, so a request is still sent without a login. The
     * coach id comes from mCourseRecord and the booking id from the caller.
     */
    private void  doPostComments(int skill, int amodel, int dgree,String content,int bespake_id) {
        User user = User.getUser(this);
        int mem_id=-1;
        if(user!=null)
            mem_id=user.getId();

        // mCourseRecord must already be set by readCourseRecord in onCreate.
        httpGet(FitnessAPI.getPostComments(mem_id,mCourseRecord.getCoachId(),skill,amodel,dgree,content,bespake_id));

    }

    /**
     * The launching Intent must carry a CourseRecord under the key "courseRecord", because every
     * later step reads it.
     */
    private void readCourseRecord(Intent intent) {
        mCourseRecord = intent.getParcelableExtra("courseRecord");
    }

    @Override
    protected void handleError(String errmsg) {
        handleError(errmsg,false);
    }

    @Override
    protected void handleResult(JsonObject result) {
        // The result body is not inspected. Any successful response counts as saved, so the screen
        // shows a toast and finish() returns to the previous screen.
        Toast.makeText(this, "评价成功", 1000).show();
        finish();
    }

    private void initCommentBtn() {
        ImageButton btn_commit = (ImageButton) findViewById(R.id.button_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input that is only spaces counts as empty and
                // shows a toast instead of sending.
                String comment = mComments.getEditableText().toString().trim();
                if(TextUtils.isEmpty(comment))
                    Toast.makeText(CommentCoachActivity.this, "您还没有填写任何信息...", 1000).show();
                else{
                    // Sends the current field values. The three scores hold whatever their bars
                    // last reported, or 3 if a bar was never touched.
                    CommentCoachActivity.this.doPostComments(mSkill, mAmodel, mDgree,comment,mCourseRecord.getBespeakId());
                }
            }
        });
    }

    /**
     * All three rating layouts use the same inner id for their RatingBar, so each bar is looked up
     * inside its own root view. A plain findViewById on the activity would return the same first
     * bar for all three.
     */
    private void initRatingBars() {
        //动态取出三个ratingbar，并设置各自监听器，取最后所返回的三个值
        View skillRoot=findViewById(R.id.rating_bar_level);
        RatingBar rSkill=(RatingBar)skillRoot.findViewById(R.id.room_ratingbar);
        TextView skillLabel=(TextView)findViewById(R.id.text_stars_level);
        skillLabel.setHeight(DeviceInfo.reqLenBaseHeight(this, 0.1f));
        skillLabel.setText("技能水平");
        rSkill.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The (int) cast truncates, so a half-star rating such as 3.5 is stored as 3. The
                // other two listeners do the same.
                CommentCoachActivity.this.mSkill=(int)rating;
            }
        });

        View AmodelRoot=findViewById(R.id.rating_bar_nice);
        RatingBar rAmodel=(RatingBar)AmodelRoot.findViewById(R.id.room_ratingbar);
        TextView amodelLabel=(TextView)findViewById(R.id.text_bar_nice);
        amodelLabel.setHeight(DeviceInfo.reqLenBaseHeight(this, 0.1f));
        amodelLabel.setText("为人师表");
        rAmodel.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                CommentCoachActivity.this.mAmodel=(int)rating;
            }
        });

        View DgreeRoot=findViewById(R.id.rating_bar_serious);
        RatingBar rDgree=(RatingBar)DgreeRoot.findViewById(R.id.room_ratingbar);
        TextView dgreeLabel=(TextView)findViewById(R.id.text_bar_serious);
        dgreeLabel.setHeight(DeviceInfo.reqLenBaseHeight(this, 0.1f));
        dgreeLabel.setText("严厉程度");
        rDgree.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                CommentCoachActivity.this.mDgree=(int)rating;
            }
        });
    }


    private void initTips() {
        TextView ptName_courseNmae = (TextView) findViewById(R.id.coach_course_name);
        // String.valueOf turns a null coach name into the text "null" instead of throwing. A coach
        // name A and course type B display as A(B).
        ptName_courseNmae.setText(new StringBuilder(String.valueOf(mCourseRecord.getCoachName()))
                .append('(').append(mCourseRecord.getType()).append(')').toString()
        );
        TextView gymNameView = (TextView) findViewById(R.id.gym_name);
        gymNameView.setText(mCourseRecord.getgymName());
    }

    private void initTitleBar(){
        // mTitleBar comes from the base class. When it is null, the title is left as it is.
        if(mTitleBar!=null){
            mTitleBar.setTitle("评价教练");
            mTitleBar.showBackButton(R.drawable.title_back_arrow,R.string.back);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView and the init calls, since initTips and the commit
        // handler depend on mCourseRecord.
        readCourseRecord(getIntent());
        this.setContentView(R.layout.activity_comment_coach);

        mComments = (EditText) findViewById(R.id.comment);

        // While the field has focus, its hint is moved into the view's tag. When focus leaves, the
        // hint is restored from that tag, so the restore relies on a focus gain having written the
        // tag first.
        mComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText edit = (EditText) v;

                if(!hasFocus)
                    edit.setHint(edit.getTag().toString());
                else{
                    String hint = edit.getHint().toString();
                    edit.setTag(hint);
                    edit.setHint("");
                }
            }
        });

        // These run after setContentView and after mComments is assigned, because they look up
        // views in the inflated layout.
        initTips();
        initRatingBars();
        initCommentBtn();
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
        // The title bar is set up again on each start, not only once in onCreate.
        initTitleBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
