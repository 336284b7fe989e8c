/*
 * Runs after the splash delay: it opens the guide on first start or MainActivity otherwise, then
 * finishes the splash so the back button does not return to it.
 */
package com.selvadex.tenghui.onepay;

class StartPageJumper implements Runnable {
    final StartPageActivity activity;

    StartPageJumper(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //如果是第一次启动，跳转到引导页面
        if (activity.firstStart) {
            activity.nextIntent.setClass(activity, GuideActivity.class);
            activity.startActivity(activity.nextIntent);
        } else {
            activity.nextIntent.setClass(activity, MainActivity.class);
            activity.startActivity(activity.nextIntent);
        }
        activity.finish();
    }
}
