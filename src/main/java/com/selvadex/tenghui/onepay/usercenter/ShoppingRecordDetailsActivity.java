/*
 * Shows one purchase record passed in under "commodityRecord": its title, thumbnail, remaining
 * count and purchase count, plus a won or not-won result once its end time has passed. initData
 * reads the record and uid, fills these views in bindDetails, and then requests the record's codes
 * from the tescoCode endpoint. onSuccess turns the returned array into strings and shows them in a
 * ListView through ShoppingRecordDetailsAdapter. The record extra must be present, because
 * bindDetails and loadTescoCodes read it without a null check.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.usercenter.adapter.ShoppingRecordDetailsAdapter;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：购买详情
 */
public class ShoppingRecordDetailsActivity extends BaseActivity implements View.OnClickListener, ResponseCallback{

    /** 接口变量 */
    private String uid;//用户ID
    /**
     * Seconds from now until q_end_time, negative once that time has passed; it stays 0 when there
     * is no end time, and bindDetails checks for that case before using it.
     */
    private long remainingSeconds;//倒计时剩余结果

    /** 界面控件 */
    private ListView tescoList;//泰斯扣码
    private ImageView thumbnail;//缩略图
    private TextView titleView;//标题
    private LinearLayout surplusTimesLayout;//剩余次数
    private TextView surplusTimesView;
    private LinearLayout participateTimesLayout;//次数
    private TextView participateTimesView;
    private LinearLayout participateResultLayout;//结果
    private TextView participateResultView;
    private TextView checkDetailsView;//查看详情
    private ImageView winningIcon;//图标
    /**
     * Shows the same gonumber value as participateTimesView.
     */
    private TextView countView;

    /** 业务数据 */
    private CommodityDetailsInfo commodityRecord;

    /** 启动活动携带意图*/
    private Intent intent;

    /** 初始化界面*/
    @Override
    protected void initViews() {

        //标题
        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText("易购详情");
        titleView.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_title_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        thumbnail = (ImageView) findViewById(R.id.iv_commodity);
        // this. is needed because the local titleView declared above shadows the field.
        this.titleView = (TextView) findViewById(R.id.tv_commodity_title);
        surplusTimesLayout = (LinearLayout) findViewById(R.id.ll_surplus_times);
        surplusTimesView = (TextView) findViewById(R.id.tv_surplus_times);
        participateTimesLayout = (LinearLayout) findViewById(R.id.ll_participate_times);
        participateTimesView = (TextView) findViewById(R.id.tv_participate_times);
        participateResultLayout = (LinearLayout) findViewById(R.id.ll_participate_result);
        participateResultView = (TextView) findViewById(R.id.tv_participate_result);
        checkDetailsView = (TextView) findViewById(R.id.tv_check_announced_details);//查看详情
        winningIcon = (ImageView) findViewById(R.id.iv_winning_status);//中奖状态
        countView = (TextView) findViewById(R.id.tv_count);
        tescoList = (ListView) findViewById(R.id.lv_tesco_number);//泰斯扣码列表
    }

    /** 初始化数据*/
    @Override
    protected void initData(Bundle savedInstanceState) {

        intent = getIntent();
        if (intent != null) {
            // If the extra is missing, commodityRecord stays null and the calls below throw
            // NullPointerException.
            commodityRecord = (CommodityDetailsInfo) intent.getSerializableExtra("commodityRecord");//接收购物数据信息
        }

        // uid must be loaded before loadTescoCodes builds its request parameters.
        loadUserInfo();//加载用户信息
        bindDetails();//绑定详情数据

        loadTescoCodes();//加载泰斯扣码

    }

    /**当回调成功时调用此函数*/
    @Override
    public void onSuccess(HttpRequest httpRequest, CommonResponse response) {

        // Expects a non-null response; a null one throws at this line.
        Log.i(TAG, response.toString());
        // Any status other than "0" leaves the code list empty, with no message.
        if ("0".equals(response.getStatu())) {//成功
            ArrayList<String> tescoCodes = new ArrayList<>();
            JSONArray datas = (JSONArray) response.getData();//取得Data结果
            if (datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    // Each array element must be a String, or the cast throws ClassCastException.
                    tescoCodes.add((String)datas.get(i));//获取
                }
            }
            // Called even for an empty or missing array, which gives an empty list.
            showTescoNumbers(tescoCodes);//泰斯扣码列表显示
        }
    }

    /**当回调失败时调用此函数*/
    @Override
    public void onFailure(HttpRequest httpRequest, String errorCode, String resultMsg) {
        CommonToast.makeToast(this, "加载页面失败", Toast.LENGTH_SHORT).show();//加载失败
    }

    /** 初始化 监听*/
    @Override
    protected void initListeners() {

    }

    /** 布局*/
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_record_details;
    }

    /**
     * 请求泰斯扣码
     */
    private void loadTescoCodes(){

        Map<String, String> map = new HashMap<>();//存放多个键对应值
        if (uid != null) {
            map.put("uid", uid);//用户
        }

        // Without a record id no request is sent and the code list stays empty.
        if (commodityRecord.getId() != null) {
            map.put("id", commodityRecord.getId());//商品ID
            // The tag is not checked in onSuccess, which handles any response as a code list.
            CommonRequest.send(ShoppingRecordDetailsActivity.this, "api/exhibition/tescoCode", map, ShoppingRecordDetailsActivity.this, "tescoCode", "POST", true, true);
        }

    }

    /**
     * 绑定详情数据
     */
    private void bindDetails(){

        //显示标题
        titleView.setText(Html.fromHtml(commodityRecord.getShopname()));

        //显示图标
        ImageLoader2.loadImage(thumbnail, "http://www.shop.example/statics/uploads/" + commodityRecord.getThumb(), R.drawable.base_picture);

        // A null or empty value hides the whole remaining-count row.
        String shenyurenshu = commodityRecord.getShenyurenshu();

        if (TextUtils.isEmpty(shenyurenshu)) {
            surplusTimesLayout.setVisibility(View.GONE);//隐藏
        } else {
            surplusTimesLayout.setVisibility(View.VISIBLE);//显示
            surplusTimesView.setText(shenyurenshu);
        }

        String gonumber = commodityRecord.getGonumber();
        participateTimesView.setText(gonumber);
        countView.setText(gonumber);

        String huode = commodityRecord.getHuode();//中奖
        String q_end_time = commodityRecord.getQ_end_time();
        // Current time in whole epoch seconds, the unit the end-time subtraction below works in.
        long currentTimeStamp = System.currentTimeMillis() / 1000;

        if (!TextUtils.isEmpty(q_end_time)) {

            // A fractional timestamp is cut at the dot before parsing; for example, "1000.75"
            // becomes 1000, and with the current time at 900 that leaves 100 seconds. A value that
            // is not numeric throws NumberFormatException.
            if (q_end_time.contains(".")) {
                long endTime = Long.parseLong(q_end_time.substring(0, q_end_time.indexOf(".")));
                this.remainingSeconds = endTime - currentTimeStamp;
            } else{
                this.remainingSeconds = Long.parseLong(q_end_time) - currentTimeStamp;
            }
        }

        // The result row is shown only when there is an end time and it has been reached; for
        // example, end 1000 and now 1000 give 0, which counts as ended.
        if(!TextUtils.isEmpty(q_end_time) && remainingSeconds <= 0){

            participateResultLayout.setVisibility(View.VISIBLE);//显示

            // Only "0" counts as not won; any other huode value, including null, shows the won
            // image.
            if ("0".equals(huode)) {
                winningIcon.setImageResource(R.drawable.non_winning);//未中奖
                participateResultView.setText("未中奖");
            } else {
                winningIcon.setImageResource(R.drawable.winning);//中奖了
                participateResultView.setText("恭喜中奖");
            }

        }else{

            // Not yet ended, or no end time: the result row is hidden and the icon shows the
            // in-progress image.
            participateResultLayout.setVisibility(View.GONE);//隐藏
            winningIcon.setImageResource(R.drawable.in_the_progress);
        }

    }

    /**显示泰斯扣码列表信息*/
    private void showTescoNumbers(List<String> tescoCodes){

        // A new adapter is built for each response and replaces the previous one.
        ShoppingRecordDetailsAdapter adapter = new ShoppingRecordDetailsAdapter(ShoppingRecordDetailsActivity.this, tescoCodes);//购物记录适配器
        this.tescoList.setAdapter(adapter);//加载数据

    }

    /** 加载当前用户数据信息 */
    private void loadUserInfo() {
        // Falls back to an empty value when no uid is stored.
        uid = SharedPreferencesUtil.getString(ShoppingRecordDetailsActivity.this, "uid", "uid", "");
    }

    /**
     * 界面监听事件
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.iv_title_back_button://返回键
                finish();
                break;
        }

    }

}
