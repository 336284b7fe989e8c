package com.selvadex.tenghui.onepay.listener;

public interface IndexChangeListener {

  void onIndexChanged(int oldIndex, int newIndex);
}
