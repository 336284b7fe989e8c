package com.selvadex.tenghui.onepay.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;

public class ImageFragment extends Fragment {

    int imageResId;
    Context context;
    Intent intent;
    CommodityDetailsInfo commodityDetails;

    /**
     * Must be called before the view is created. The resource id picks both the image shown and,
     * in ImageClickListener, where a click leads. The context is used to start those screens. The
     * id is kept in the arguments, so a fragment the system recreates gets it back.
     */
    public void setImageParams(int resId, Context ctx){
        this.imageResId = resId;
        this.context = ctx;
        Bundle args = new Bundle();
        args.putInt("imageResId", resId);
        setArguments(args);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image, null);
        if (getArguments() != null) {
            imageResId = getArguments().getInt("imageResId");
            context = getActivity();
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.home_page_image_view);
        // An unset id stays 0.
        imageView.setImageResource(imageResId);

        imageView.setOnClickListener(new ImageClickListener(this));

        return view;
    }



}
