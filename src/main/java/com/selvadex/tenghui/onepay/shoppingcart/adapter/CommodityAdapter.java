/*
 * Feeds a list of cart rows from CommodityDetailsInfo items and inflates a fresh row for each
 * getView call. Each row gets per-position helpers: ItemClickListener, CheckListener,
 * MinusListener, PlusListener, and a NumberLimitWatcher on the quantity field. The plus and minus
 * buttons only rewrite the field's text. The watcher is given this adapter as its
 * IndexChangeListener, so a quantity it reports lands in onIndexChanged. onIndexChanged stores the
 * count and total price in the item and forwards them to QuantityListener. selectedItems is shared
 * with CheckListener.
 */
package com.selvadex.tenghui.onepay.shoppingcart.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.listener.IndexChangeListener;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.view.NumberLimitWatcher;

import java.util.HashMap;
import java.util.List;

public class CommodityAdapter extends BaseAdapter implements  IndexChangeListener {
    List<CommodityDetailsInfo> items;
    Context context;
    /**
     * Key present means the row at that position is checked, and the value stored is always true.
     * In checkable mode it is rebuilt from each item's checkFlag as its row is drawn.
     */
    HashMap<Integer, Boolean> selectedItems = new HashMap<>();
    private boolean checkable;
//    根据EditText改变数量的接口
    QuantityListener listener;
    private NumberLimitWatcher watcher;

    public void setListener(QuantityListener listener) {
        this.listener = listener;
    }

    public CommodityAdapter(Context context, List<CommodityDetailsInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<CommodityDetailsInfo> items) {
        this.items = items;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.settlement_listview_item, null);
        view.findViewById(R.id.rl_item).setOnClickListener(new ItemClickListener(this, position));
        ImageView icon = (ImageView) view.findViewById(R.id.image_icon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView people_count = (TextView) view.findViewById(R.id.peoplecount);
        //数量
        final EditText count = (EditText) view.findViewById(R.id.buycount);
        TextView substraction_bt = (TextView) view.findViewById(R.id.subtractionbt);
        TextView addtion = (TextView) view.findViewById(R.id.addtion);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.product_checkbox);

        if(watcher!=null){
            watcher =null;
        }
        // Parsed with Integer.valueOf as the watcher's limit, so a null or non-numeric value
        // throws here.
        String remaining = items.get(position).getShenyurenshu();

        watcher = new NumberLimitWatcher(position,
                Integer.valueOf(remaining));
        //加入listener是为了保存修改后的数量
        watcher.setListener(this);
        count.addTextChangedListener(watcher);
        if (checkable) {
            checkBox.setVisibility(View.VISIBLE);

            if (items.get(position).isCheckFlag()) {
                selectedItems.put(position, true);
            } else {
                selectedItems.remove(position);
            }

            // The listener is attached before setChecked, so any change of state here also runs
            // CheckListener and reaches QuantityListener.onCheckChanged.
            checkBox.setOnCheckedChangeListener(new CheckListener(this, position));
            checkBox.setChecked(selectedItems.get(position) != null);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        people_count.setText(""+items.get(position).getShenyurenshu());
        String imgUrl = "http://www.store.example/statics/uploads/" + items.get(position).getThumb();
        //先在内存里面找
        if (!ImageLoader2.loadFromCache(imgUrl, icon, context)) {
            ImageLoader2.loadImage(context, icon, "http://www.store.example/statics/uploads/" + items.get(position).getThumb(),
                    R.drawable.base_picture);
        }
        title.setText(Html.fromHtml(items.get(position).getTitle()));
        Log.i("shuliang",""+items.get(position).getBuyCount());
        // The watcher is already attached, so this initial text passes through it too.
        count.setText(""+items.get(position).getBuyCount());
        substraction_bt.setOnClickListener(new MinusListener(this, position, count));
        addtion.setOnClickListener(new PlusListener(this, position, count));
        return view;
    }

    @Override
    public void onIndexChanged(int position, int count) {
        items.get(position).setBuyCount(count);
        // Total is the float parse of getYunjiage times count. For example, "2.5" with count 4
        // stores 10.0. A non-numeric value throws NumberFormatException.
        String singlePrice = items.get(position).getYunjiage();//单价
        items.get(position).setTotalPrice(Float.valueOf(singlePrice) * count);
        Log.i("totalprice","1111111111");
        Log.i("yunjiage",items.get(position).getYunjiage());
        // Throws if setListener was never called.
        listener.onQuantityChanged(position, count);
    }

    //商品数量变化的一些接口
    public interface QuantityListener {
        /**
         * which is the row position, the same index used into items.
         */
        void onQuantityChanged(int which, int count);
        void onCheckChanged(int which, boolean checked);
    }
}
