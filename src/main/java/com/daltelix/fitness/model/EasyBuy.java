/*
 * Builds an encrypted order for a paid course or group activity, posts it, and then opens the
 * returned payment page in a web view. Either constructor starts the whole flow: it gathers
 * product fields, and the checkOut_* method merges them with fixed order fields in
 * getEncryptedPayData. The sorted map is then encrypted with EncryptUtils and posted to a course
 * or activity URL from FitnessAPI. handleResult reads payUrl from the JSON reply and starts the
 * web view activity.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.ui.ActivityUtil;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.FitnessAPI;
import com.simple.encypt.EncryptUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class EasyBuy extends BaseIonRequest
{
    private String payUrl = null;

    public EasyBuy(Context c, String ua, String number, String price, String production_Id)
    {
        super(c);
        Map<String, String> map = new TreeMap<String, String>();

        map.put("number", number);
        map.put("price", price);
        map.put("taskId", production_Id);
        map.put("courseId", production_Id);
        map.put("userua", ua);
        map.put("oldOrderid", "");

        // A logged-in user is required, because the result of User.getUser is dereferenced here
        // and again while the order is built.
        User user = User.getUser(mContext);

        checkOut_groupActivity(user.getId(), map);
    }

    public EasyBuy(Context c, Map<String, String> productionInfo)
    {
        super(c);
        User user = User.getUser(mContext);
        checkOut_CoachCourse(user.getId(), productionInfo);
    }

    private void checkOut_CoachCourse(int memId, Map<String, String> production)
    {
        String jsonStr = getEncryptedPayData(mContext, production);

        httpPost(FitnessAPI.getbuyCourseUrl(), jsonStr);
    }

    private void checkOut_groupActivity(int memId, Map<String, String> production)
    {
        String jsonStr = getEncryptedPayData(mContext, production);
        httpPost(FitnessAPI.getBuyActivityUrl(), jsonStr);
    }

    private String getEncryptedPayData(Context context, Map<String, String> productionInfo)
    {

        // The fixed fields go in first, and putAll below lets any key in productionInfo replace
        // them.
        Map<String, String> map = new TreeMap<String, String>();

        // 0.获取会员ID，
        map.put("memberId", "" + User.getUser(mContext).getId());
        // 1.存放产品目录类别
        map.put("productcatalog", "48");

        // 存放产品名称,
        if (!productionInfo.containsKey("productname"))
            map.put("productname", "炼了么--xx产品");

        // 2. 存放交易时间
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.format(date);

        // transtime is whole seconds since the epoch.
        int time = (int)(System.currentTimeMillis() / 1000);

        map.put("transtime", String.valueOf(time));

        // 3.存放外部系统订单ID
        int randomnum = (int)(Math.random() * 10000);
        // The order ID is the seconds value with a random number from 0 to 9999 appended without
        // padding; for example, time 1000 and random 42 give "100042".
        map.put("orderid", "" + time + randomnum);

        // 4.存放支付终端类型
        map.put("terminaltype", "0");

        // 5.存放支付终端ID
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission, and its value is sent as the terminal ID.
        String imei_sim = tm.getDeviceId();
        map.put("terminalid", imei_sim);

        User user = User.getUser(mContext);
        // 6.存放用户标识
        map.put("identitytype", "2"); // 炼了么用户的标识
        // 如0为EasyPay用户的Email，1为易宝支付平台的统一用户编号，2为用户ID，3为用户手机号，4为用户身份证号等
        map.put("identityid", "" + user.getId());// 这个应该是一个字符串。

        // 7.存放货币代码 rmb 156
        map.put("currency", "156");
        // 8.存放订单失效时间 分钟
        map.put("orderexpdate", "60");
        // 9. 接口版本
        map.put("version", "1");
        // 10. 商品描述
        if (!productionInfo.containsKey("productdesc"))
            map.put("productdesc", "炼了么顶级服务");

        map.putAll(productionInfo);

        // 最后: 11. 请求IP
        if (DeviceInfo.checkEnable(context))
        {
            String ip = null;
            if (DeviceInfo.checkWifiEnable(context))
            {
                ip = DeviceInfo.getWifiIp(context);
            }
            else
            {
                ip = DeviceInfo.getLocalIpAddress();
            }
            map.put("userip", ip);
        }

        return EncryptUtils.encrypt(map);
    }

    @Override
    protected void handleError(String errmsg)
    {

    }

    @Override
    protected void handleResult(JsonObject result)
    {
        payUrl = result.get("payUrl").getAsString();
        // The payment page opens only when a payUrl string came back.
        if (payUrl != null)
            startPayWebView(payUrl);
    }

    /**
     * 跳转到易宝支付页面
     */
    private void startPayWebView(String yeebaoPayUrl)
    {
        Intent intent = new Intent();
        intent.putExtra("url", yeebaoPayUrl);
        ActivityUtil.startWebviewActivity(mContext, intent);
    }
}
