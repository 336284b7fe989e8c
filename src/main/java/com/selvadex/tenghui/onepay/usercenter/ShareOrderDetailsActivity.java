/*
 * Shows one shared order and lets the user comment on it. initData loads uid and username, reads
 * the ShareOrderBean passed under "shareOrderInfo", and attaches ShareOrderDetailsFragment to
 * fl_container, passing it the order. Tapping the report view runs CommentSubmitListener;
 * submitComment posts the order's sd_id and commentContent to the ordersuncomment endpoint. The
 * reply comes back through onSuccess or onFailure, matched on the request tag. On status 0 the
 * input is cleared, the fragment reloads its comments and the keyboard is hidden. Status 1 opens
 * the login screen, and statuses 2 and 4 show a toast.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.usercenter.bean.ShareOrderBean;
import com.selvadex.tenghui.onepay.usercenter.bean.ShareOrderComment;
import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：晒单详情
 */
public class ShareOrderDetailsActivity extends BaseActivity implements View.OnClickListener, ResponseCallback{

    private Intent intent;
    /** 界面控件*/
    private TextView reportView; //发表评论

    /** 接口参数*/
    String commentContent;//评论内容
    /**
     * Cleared after a successful post, so the same text is not left in the box.
     */
    EditText commentInput;

    /**用户信息*/
    private String uid;//用户ID
    private String username;//用户名称

    /** Fragment */
    private FrameLayout container;//放置评论页面
    /**
     * Kept across setupFragment calls, so the fragment is added to the container only once.
     */
    private ShareOrderDetailsFragment  fragment;//晒单详情加载评论界面

    /** 业务数据 */
    private ShareOrderBean shareOrder;
    List<ShareOrderComment> comments = new ArrayList<ShareOrderComment>();

    /** 初始化视图*/
    @Override
    protected void initViews() {

        //标题
        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText("晒单详情");
        titleView.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_title_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        container = (FrameLayout) findViewById(R.id.fl_container);
        commentInput = (EditText) findViewById(R.id.et_comment_content);
        reportView = (TextView) findViewById(R.id.tv_report_comment);//发表评论视图

    }

    /** 初始化数据 */
    @Override
    protected void initData(Bundle savedInstanceState) {

        // uid and username come from shared preferences and fall back to an empty value when
        // nothing is stored.
        loadUserInfo();//加载用户数据

        intent = getIntent();
        // If the extra is missing, shareOrder stays null and the fragment is given null.
        if (intent != null) {
            shareOrder = (ShareOrderBean) intent.getSerializableExtra("shareOrderInfo");//取得晒单信息
        }

        // Must run after the extra is read, so the fragment receives the current order.
        setupFragment();//创建 Fragment

    }

    /** 当接口为成功回调时 ，调用此函数*/
    @Override
    public void onSuccess(HttpRequest httpRequest, CommonResponse response) {

        if(response != null){

            // Status codes handled below: 0 success, 1 login needed, 2 already commented, 4 server
            // error; any other status gives no feedback.
            String statu = response.getStatu();

            // The switch is on the tag passed to CommonRequest.send; the comment request uses its
            // endpoint path as its tag.
            switch (httpRequest.getTag().toString()) {

                case "api/exhibition/ordersuncomment"://发表评论

                    if("0".equals(statu)){
                        CommonToast.makeToast(ShareOrderDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();//提示
                        commentInput.setText("");//设置为空
                        //重新加载评论界面
                        fragment.reloadComments();
                        hideKeyboard();//隐藏键盘
                    }else if("2".equals(statu)){
                        CommonToast.makeToast(ShareOrderDetailsActivity.this, "已评论不能重复评论", Toast.LENGTH_SHORT).show();
                    }else if("4".equals(statu)){
                        CommonToast.makeToast(ShareOrderDetailsActivity.this, "系统错误请稍后再试", Toast.LENGTH_SHORT).show();
                    }else if("1".equals(statu)){
                        // The comment is not resent after login; the user has to submit it again.
                        openLogin();
                    }

                    break;
            }
        }

    }

    /** 当接口为失败时回调*/
    @Override
    public void onFailure(HttpRequest httpRequest, String errorCode, String resultMsg) {
        // Only the comment request is handled; failures with any other tag are silently ignored.
        switch (httpRequest.getTag().toString()) {
            case "api/exhibition/ordersuncomment"://发表评论
                CommonToast.makeToast(ShareOrderDetailsActivity.this, "发表评论失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /** 初始化监听器*/
    @Override
    protected void initListeners() {

        reportView.setOnClickListener(new CommentSubmitListener(this));//发表评论

    }

    /** 布局*/
    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_order_details;
    }

    /**
     * 评论 Fragment
     */
    public void setupFragment() {

        // One transaction covers both the optional add and the show.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();//取得Fragment

        // The fragment is created and added only on the first call; later calls, and a recreated
        // activity, reuse it and only update its order and show it.
        if (fragment == null) {
            fragment = (ShareOrderDetailsFragment) getSupportFragmentManager().findFragmentByTag("ShareOrderDetailsFragment");
        }
        if (fragment == null) {
            fragment = new ShareOrderDetailsFragment();//新建ShareOrderDetailsFragment
            String fragmentTag = fragment.getClass().getSimpleName();//取得ShareOrderDetailsFragment名称
            transaction.add(R.id.fl_container, fragment, fragmentTag);//加载Fragment到容器
        }
        // Runs on every call, so a reused fragment also receives the current order.
        fragment.setShareOrder(shareOrder);//设置晒单信息
        transaction.show(fragment);//显示Fragment

        // commitAllowingStateLoss still commits after the activity state has been saved, but the
        // change may be lost if that saved state is restored.
        transaction.commitAllowingStateLoss();//允许状态丢失

    }

    /**
     * 打开登录页面
     */
    public void openLogin() {
        startActivity(new Intent(ShareOrderDetailsActivity.this, LoginActivity.class));//登录界面
    }

    /**
     * 提交评论内容
     */
    final void submitComment() {

        // commentContent must be set and shareOrder must be non-null before this runs, or getSd_id
        // throws.
        Map<String, String> params = new HashMap<String, String>();//存放多个键对应值
        params.put("sdhf_id", shareOrder.getSd_id());//晒单ID
        params.put("content", commentContent);//评论内容
        // The endpoint path is also used as the tag, which is what onSuccess and onFailure switch
        // on.
        CommonRequest.send(ShareOrderDetailsActivity.this, "api/exhibition/ordersuncomment", params, ShareOrderDetailsActivity.this, "api/exhibition/ordersuncomment", "POST", true, true);

    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        uid = SharedPreferencesUtil.getString(ShareOrderDetailsActivity.this, "uid", "uid", "");
        username = SharedPreferencesUtil.getString(ShareOrderDetailsActivity.this, "username", "username", "");
    }

    /** 界面监听事件*/
    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.iv_title_back_button://返回事件
                finish();
                break;

        }
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        // peekDecorView returns null when the window has no decor view yet; in that case there is
        // nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
