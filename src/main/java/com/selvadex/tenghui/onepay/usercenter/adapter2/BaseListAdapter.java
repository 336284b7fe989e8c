/*
 * Base RecyclerView adapter that keeps its rows in an internal list, leaves row creation to
 * subclasses, and does the binding and click wiring itself. RecyclerView calls onCreateViewHolder,
 * which forwards to the abstract createItemViewHolder. It then calls onBindViewHolder, which casts
 * the holder to BaseViewHolder and hands it the item at that position. Item click and long-click
 * callbacks are attached per row at bind time and receive the position the row was bound at.
 * setData replaces the list contents and refreshes every row.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: setData copies into it rather than keeping the caller's list, and
     * getItemCount and getItem read it directly.
     */
    protected List<T> data = new ArrayList<T>();

    private Context context;

    private LayoutInflater inflater;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        // The cast holds because createItemViewHolder is declared to return BaseViewHolder. The
        // holder's item type must still match T, or the subclass's bindData fails with a
        // ClassCastException.
        bindItemViewHolder((BaseViewHolder) baseViewHolder, position);
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType);

    /**
     * A listener is attached only when one is set at the moment of binding. Rows bound before
     * setOnItemClickListener get no click handling until they are bound again.
     */
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(getItem(position));
        if (null != itemClickListener) {
            holder.itemView.setOnClickListener(new ClickListener(position));
        }
        if (null != itemLongClickListener) {
            holder.itemView.setOnLongClickListener(new LongClickListener(position));
        }
    }

    public LayoutInflater getInflater() {
        // Created lazily on the first call and reused after that; returns null when the adapter
        // was built with a null context.
        if (null == inflater && null != context) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    /**
     * Copies the elements, so later edits to the argument do not reach the adapter. The argument
     * must not be null, because ArrayList.addAll throws on null. It must also not be this
     * adapter's own data list, which clear would empty before the copy. Every row is then redrawn.
     */
    public void setData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public T getItem(int pos) {
        return data.get(pos);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int pos);
    }

    class ClickListener implements View.OnClickListener {

        /**
         * Position captured when the row was bound, not looked up again at click time.
         */
        int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so replacing it through setOnItemClickListener
            // affects rows already bound, and a null listener makes the click do nothing.
            if (null != itemClickListener) {
                itemClickListener.onItemClick(v, position);
            }
        }
    }

    class LongClickListener implements View.OnLongClickListener {
        int position;

        public LongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (null != itemLongClickListener) {
                return itemLongClickListener.onItemLongClick(v, position);
            }
            // Returning false reports the long press as unhandled when no long-click listener is
            // set.
            return false;
        }
    }
}
