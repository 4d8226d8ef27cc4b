/*
 * Drives a purchase screen for one course: it shows the course name and unit price, lets the user
 * set a quantity with minus and plus buttons or by typing, and keeps a running total of quantity
 * times unit price. The course data arrives as a list of strings read by position, and mNumInput
 * is the state shared by the buttons, the text watcher and the order builder. initViews wires
 * everything from the constructor. The pay click checks for a logged-in user, builds a sorted map
 * of order fields and hands it to EasyBuy, whose constructor sends the request.
 */
package com.daltelix.fitness.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.ui.LoginActivity;
import com.daltelix.fitness.util.ImageUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CourseBuy
{
    private Context mContext = null;

    private List<String> mCourseInfo = null; // 课程ID、价格、名称、旧订单ID
    private ImageView img_pay_way = null;

    /**
     * 已经输入的数量
     */
    private int mNumInput = 1;

    /**
     * 商品单价。
     */
    private double mProductionPrice;

    /**
     * Total price label, written by initCalcResult and rewritten on each quantity change.
     */
    private TextView mTextNumTotal = null;

    public CourseBuy(Context c, View view, List<String> info)
    {
        mContext = c;
        mCourseInfo = info;
        initViews(view);
    }

    /**
     * 进行数值结果的处理显示到界面，
     */
    private void initCalcResult(View parent)
    {
        mTextNumTotal = (TextView)parent.findViewById(R.id.result_calc_num);
        // Index 1 of the course list must parse as a double, or Double.valueOf throws; each
        // quantity change multiplies this unit price, so with price 99.0 and quantity 3 the label
        // becomes ¥297.0.
        mProductionPrice = Double.valueOf(mCourseInfo.get(1));
        mTextNumTotal.setText("￥" + mCourseInfo.get(1));
    }

    /**
     * 课程的基本信息，显示课程名称和价格。
     */
    private void initCourseInfo(View parent)
    {
        TextView courseName = (TextView)parent.findViewById(R.id.production_name);
        courseName.setText(mCourseInfo.get(2));

        TextView coursePrice = (TextView)parent.findViewById(R.id.production_price);
        coursePrice.setText("￥" + mCourseInfo.get(1));
    }

    /**
     * 加减button控件的初始化，然后再加法减法时候变更数字
     */
    private void initSub_Add(View view)
    {
        View subParent = view.findViewById(R.id.view_add_subtract);

        ((TextView)subParent.findViewById(R.id.purchased_number)).setText("购买次数");

        final TextView btn_sub = (TextView)subParent.findViewById(R.id.btn_sub);
        final EditText numEditer = (EditText)subParent.findViewById(R.id.edti_num);

        // This runs before the TextWatcher below is attached, so this initial "1" does not trigger
        // the watcher.
        numEditer.setText("1");

        // 设置宽高
        int height = ImageUtil.getViewHeight(btn_sub);
        // The quantity field is made as tall as the minus button and twice as wide as that height.
        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(height * 2, height);
        numEditer.setLayoutParams(LP);

        String number = numEditer.getText().toString();

        mNumInput = Integer.valueOf(number);

        btn_sub.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String number = numEditer.getText().toString();

                if (number != null && !number.equals(""))
                {
                    mNumInput = Integer.valueOf(number);
                }
                else
                {
                    mNumInput = 0;
                }

                // An empty field counts as 0: the total is left alone and the field is rewritten
                // to "0". The quantity never drops below 1 here: at 1 it stays 1 and the total is
                // shown again as one unit price.
                if (mNumInput > 0)
                {
                    if (mNumInput > 1)
                    {
                        mNumInput = mNumInput - 1;
                    }
                    mTextNumTotal.setText("¥" + mNumInput * mProductionPrice);
                }
                // This setText also runs the text watcher, which parses the new value again.
                numEditer.setText(String.valueOf(mNumInput));
            }

        });

        TextView btn_add = (TextView)subParent.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String number = numEditer.getText().toString();
                // Parses the field as it stands, so from "0" one press gives 1.
                mNumInput = Integer.valueOf(number);
                numEditer.setText(String.valueOf(++mNumInput));
                mTextNumTotal.setText("¥" + mNumInput * mProductionPrice);
            }

        });

        numEditer.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String numString = s.toString();
                if (numString != null && !numString.equals(""))
                {
                    mNumInput = Integer.parseInt(numString);
                    // Zero or less only sets a hint and leaves the previous total on screen.
                    if (mNumInput <= 0)
                    {
                        numEditer.setHint("请输入大于0的整数");
                    }
                    else
                    {
                        mTextNumTotal.setText("¥" + mNumInput * mProductionPrice);
                    }
                }
                else
                { // 如果清空
                    // Writing "1" back into the emptied field runs this watcher again, which then
                    // shows the total for one unit.
                    numEditer.setText("1");
                }
            }

        });
    }

    /**
     * 易宝购买需要经过的数据初始化，省的个地方要写多个key
     */
    private Map<String, String> setProductionData(List<String> courseInfo)
    {
        // TreeMap keeps the keys sorted. The course ID at index 0 goes in twice, as taskId and
        // courseId, and index 3 must be present as the old order ID.
        Map<String, String> map = new TreeMap<String, String>();

        map.put("number", String.valueOf(mNumInput));
        map.put("productname", courseInfo.get(2));
        map.put("price", courseInfo.get(1));
        map.put("taskId", courseInfo.get(0));
        map.put("courseId", courseInfo.get(0));

        String ua = getUserAgent();
        map.put("userua", ua);

        map.put("oldOrderid", courseInfo.get(3));
        return map;
    }

    // 参数userua：通过WebView获取当前平台的UserAgent
    private String getUserAgent()
    {
        // A WebView is created only to read its default user agent string. WebView must be created
        // on the UI thread, which holds here because this runs from a click.
        WebView webview = new WebView(mContext);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        return settings.getUserAgentString();
    }

    private void initPayRelated(View view)
    {
        Button btn_pay = (Button)view.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The order is built only for a logged-in user; otherwise checkLoginState has
                // already sent the user to the login screen.
                if (checkLoginState()) // 是否已经登录
                {
                    Map map = setProductionData(mCourseInfo);
                    // The EasyBuy constructor starts the request itself, so the object is not
                    // kept.
                    new EasyBuy(mContext, map);
                }
            }

        });

        img_pay_way = (ImageView)view.findViewById(R.id.img_pay_way);
        // The pay-way image starts selected, and each tap flips its selected state.
        img_pay_way.setSelected(true);
        img_pay_way.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (img_pay_way.isSelected())
                    img_pay_way.setSelected(false);
                else
                    img_pay_way.setSelected(true);
            }
        });
    }

    private void initViews(View view)
    {
        // initCalcResult runs after initSub_Add, but the listeners set up there read mTextNumTotal
        // and mProductionPrice only on later user input, by which time both are set.
        initCourseInfo(view);
        initSub_Add(view);
        initCalcResult(view);

        initPayRelated(view);
    }

    private boolean checkLoginState()
    {
        if (User.getUser(mContext) != null)
        {
            Toast.makeText(mContext, "正在跳转支付...", 1000).show();
            return true;
        }
        else
        {
            Toast.makeText(mContext, "请先登录", 1000).show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("bBacktoMain", false);
            mContext.startActivity(intent);
            ((Activity)mContext).overridePendingTransition(R.anim.anim_b2t, R.anim.anim_t2b);
            return false;
        }

    }

}
