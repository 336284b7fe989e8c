/*
 * Routes a tap on a home-page slide image to a screen chosen by the drawable id the fragment
 * holds: the register screen, the commodity details screen for one of two fixed ids, or the
 * invite-friends web screen.
 */
package com.selvadex.tenghui.onepay.home;

import android.content.Intent;
import android.view.View;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.usercenter.login.RegisterActivity;

class ImageClickListener implements View.OnClickListener {
    final ImageFragment fragment;

    ImageClickListener(ImageFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(View v) {
        // A new Intent and details object are stored on the fragment on each tap, so nothing from
        // an earlier tap carries over.
        fragment.intent = new Intent();
        fragment.commodityDetails = new CommodityDetailsInfo();
        switch(fragment.imageResId) {
            case R.drawable.slide_1: {
                fragment.intent.setClass(fragment.context, RegisterActivity.class);
                fragment.context.startActivity(fragment.intent);
                break;
            }
            case R.drawable.slide_2: {
                fragment.intent.setClass(fragment.context, CommodityDetailsActivity.class);
                // Only the id is set on the details object, and it is passed to the details screen
                // under the "commodityDetails" extra.
                fragment.commodityDetails.setId("334");
                fragment.intent.putExtra("commodityDetails", fragment.commodityDetails);
                fragment.context.startActivity(fragment.intent);
                break;
            }
            case R.drawable.slide_3: {
                fragment.intent.setClass(fragment.context, CommodityDetailsActivity.class);
                fragment.commodityDetails.setId("439");
                fragment.intent.putExtra("commodityDetails", fragment.commodityDetails);
                fragment.context.startActivity(fragment.intent);
                break;
            }
            case R.drawable.slide_4: {
                fragment.intent.setClass(fragment.context, InvitationFriendsWebActivity.class);
                fragment.context.startActivity(fragment.intent);
                break;
            }
            // Any other drawable id makes the tap do nothing.
            default:{
                break;
            }
        }
    }
}
