/*
 * Shows the user's account details in one of two fragments that share fl_container. The list
 * fragment is the default. showFilter, given a label and a type, switches to the filter fragment
 * and reloads it with that type and the stored userId. Tapping the right title button returns to
 * the list. The recharge link is visible only while the filter fragment shows; it opens
 * RechargeActivity and closes this screen.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

public class AccountDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Button rightButton;

    /**
     * Both fragments are added under their simple class name, the same tag that initData uses to
     * find them again after the activity is recreated.
     */
    private ScreenConsumptionTimeFragment listFragment;

    private RechargeConsumptionFragment filterFragment;

    /**
     * Read from preferences in initData, with "" when nothing is stored.
     */
    private  String userId;
    private  String userName;
    /**
     * Holds the type last passed to showFilter and given to the filter fragment on every reload.
     */
    private String filterValue;

    private TextView rechargeView;

    /**
     * The fragment is added only on first use. Later calls just show it again.
     */
    private void showListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (listFragment == null) {
            listFragment = new ScreenConsumptionTimeFragment();
            transaction.add(R.id.fl_container, listFragment, listFragment.getClass().getSimpleName());
        }
        rechargeView.setVisibility(View.GONE);

        // hideFragments commits its own transaction before this one is committed, so both
        // fragments are hidden first and then this one is shown.
        hideFragments();

        transaction.show(listFragment);
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the cost of that change possibly being lost.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same pattern as showListFragment for the filter fragment. It is reloaded with the current
     * filterValue and userId each time it is shown.
     */
    private void showFilterFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (filterFragment == null) {
            filterFragment = new RechargeConsumptionFragment();
            transaction.add(R.id.fl_container, filterFragment, filterFragment.getClass().getSimpleName());
        }
        rechargeView.setVisibility(View.VISIBLE);
        filterFragment.reload(filterValue, userId);

        hideFragments();

        transaction.show(filterFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides whichever fragments exist. Either one can still be null before its first show.
     */
    private void hideFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (listFragment != null) {
            transaction.hide(listFragment);
        }
        if (filterFragment != null) {
            transaction.hide(filterFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void loadUserInfo() {
        userId = SharedPreferencesUtil.getString(this, "uid", "uid", "");
        userName = SharedPreferencesUtil.getString(this, "username", "username", "");
    }

    @Override
    protected void initViews() {
        TextView textView = (TextView) findViewById(R.id.tv_title_text);
        textView.setText("账户明细");
        textView.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) findViewById(R.id.iv_title_back_button);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.btn_title_right_button);
        ImageView rightImage = (ImageView) findViewById(R.id.iv_title_right_image);
        rightButton.setOnClickListener(this);
        rightButton.setText("全部");
        rightButton.setVisibility(View.VISIBLE);
        rightImage.setImageDrawable(this.getResources().getDrawable(R.drawable.arrow_more));
        rightImage.setVisibility(View.VISIBLE);

        rechargeView = (TextView) findViewById(R.id.tv_recharge);
        rechargeView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs before any fragment is shown, because the filter fragment's reload needs userId.
        loadUserInfo();
        // A recreated activity takes back the fragments the manager restored, so none is added twice.
        listFragment = (ScreenConsumptionTimeFragment) getSupportFragmentManager()
                .findFragmentByTag("ScreenConsumptionTimeFragment");
        filterFragment = (RechargeConsumptionFragment) getSupportFragmentManager()
                .findFragmentByTag("RechargeConsumptionFragment");
        showListFragment();
    }

    /**
     * text becomes the right button's label, and type becomes the filter value sent to the
     * fragment.
     */
    public void showFilter(String text, String type) {
        this.filterValue = type;
        rightButton.setText(text);
        showFilterFragment();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.btn_title_right_button:
                // Goes back to the unfiltered list.
                showListFragment();
                break;
            case R.id.tv_recharge:
                Intent intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
                // This screen is finished after RechargeActivity starts, so going back from
                // recharge does not return here.
                finish();
                break;

            default:
                break;
        }
    }
}
