/*
 * Callback reporting a new position together with the total item count.
 */
package com.selvadex.tenghui.onepay.listener;

public interface IndexChangeListener {

  void onIndexChanged(int position, int count);
}
