/*
 * Shows the about page with a fixed version label, and sets the title bar's text, back action and
 * back button both when the page is created and each time it resumes.
 */
package com.daltelix.fitness.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.daltelix.fitness.R;

//关于我们
public class AboutUsActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("当前版本  V1.0");

        initTitle("关于我们");
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume as well as in onCreate, so the title and back button are set again
        // whenever the page returns to the front.
        initTitle("关于我们");

    }

    private void initTitle(String title) {
        // getTitleBar can yield null, so the bar is configured only when present.
        mTitleBar = getTitleBar();
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setBackAction(TitleBar.BACK_FINISH);
            mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);
        }
    }
}
