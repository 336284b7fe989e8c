/*
 * Feeds the bitmaps of the share-order screen into a GridView and lets the last cell open a dialog
 * that offers a local picture, a new photo or cancel. The dialog's three buttons get
 * PickImageClickListener, TakePhotoClickListener and CancelClickListener, each holding this
 * adapter and the dialog. The first two cast the context to ReportShareOrderActivity, so the
 * adapter must be built with that activity.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvadex.tenghui.onepay.R;

import java.util.List;

/**
 * 晒单发表界面的GridView的适配器
 */

public class ShareImageAdapter extends BaseAdapter {

    /**
     * Package-private so the dialog listeners can reach the hosting activity.
     */
    Context context;
    private List<Bitmap> bitmaps;


    public ShareImageAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    /**
     * 弹出拍照或本地图片对话框
     */
    final void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_share_order, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The window width is changed only after show(); the 800 is in pixels, as LayoutParams
        // widths are.
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //设置对话框宽度
        lp.width = 800;
        dialog.getWindow().setAttributes(lp);
        //点击对话框以外的区域对话框不会消失
        dialog.setCanceledOnTouchOutside(false);
        View localPictureButton = view.findViewById(R.id.tv_choice_local_picture);
        View photographButton = view.findViewById(R.id.tv_photograph);
        View cancelButton = view.findViewById(R.id.tv_cancel);

        localPictureButton.setOnClickListener(new PickImageClickListener(this, dialog));

        photographButton.setOnClickListener(new TakePhotoClickListener(this, dialog));

        cancelButton.setOnClickListener(new CancelClickListener(this, dialog));
    }

    /**
     * Replaces the list without notifying; notifyDataSetChanged must follow the swap.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder imgHolder;
        if (convertView == null) {
            imgHolder = new ImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_view, null);
            imgHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(imgHolder);
        } else {
            imgHolder = (ImageViewHolder) convertView.getTag();
        }

        //只有最后一个图像响应点击，其他设为null
        if (position == bitmaps.size() - 1) {
            // Set or cleared on every bind, because a recycled view could otherwise keep the
            // dialog listener from an earlier last position.
            imgHolder.imageView.setOnClickListener(new ShowDialogClickListener(this));
        } else {
            imgHolder.imageView.setOnClickListener(null);
        }
        imgHolder.imageView.setImageBitmap(bitmaps.get(position));

        //只显示前3个位置的图片
        if (position < 3) {
            // With four bitmaps, index 3 is GONE while the grid still counts four cells. If the
            // last cell has index 3 or more, it is hidden along with its dialog listener.
            imgHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            imgHolder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * ImageViewHolder类
     */
    class ImageViewHolder {
        private ImageView imageView;
    }
}
