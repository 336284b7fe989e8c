/*
 * Abstract RecyclerView holder whose subclasses fill their row views from one item in bindData,
 * which BaseListAdapter calls on every bind.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data);

    /**
     * The cast is unchecked: a wrong expected view type throws at the call site, and an id not
     * found under itemView yields null.
     */
    public <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }
}
