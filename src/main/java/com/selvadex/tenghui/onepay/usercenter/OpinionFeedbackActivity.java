/*
 * Sends the typed feedback with the stored uid to api/personaldatum/feedback. Blank or
 * whitespace-only text stops at a toast, and no request is made. A reply with status "0" shows
 * thanks and closes the screen. Any other reply, and any network failure, shows a failure toast
 * and keeps the screen open.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's opinion to the server; empty text is not sent.
 */
public class OpinionFeedbackActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private EditText feedbackEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opinion_feedback;
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("意见反馈");
        titleText.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) findViewById(R.id.iv_title_back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        feedbackEdit = (EditText) findViewById(R.id.et_feedback);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_submit_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.btn_submit_feedback:
                // Trimming makes text of only spaces count as empty, and the trimmed text is what
                // gets sent.
                String content = feedbackEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    CommonToast.makeToast(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    // Leaves onClick without building or sending a request.
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // Read from the "uid" file and key; when nothing is stored, an empty string is
                // sent.
                params.put("uid", SharedPreferencesUtil.getString(this, "uid", "uid", ""));
                params.put("content", content);
                CommonRequest.send(this, "api/personaldatum/feedback", params, this, "feedback", "POST", true, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        // A null reply is treated the same as a status other than "0".
        if (response != null && "0".equals(response.getStatu())) {
            CommonToast.makeToast(this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
            // Only a success closes the screen; after a failure the typed text stays in
            // feedbackEdit.
            finish();
        } else {
            CommonToast.makeToast(this, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(HttpRequest request, String code, String msg) {
        CommonToast.makeToast(this, "提交失败", Toast.LENGTH_SHORT).show();
    }
}
