// Stand-in for com.smarteist.autoimageslider, which no registry here serves: one page of a
// SliderLayout, showing the image at its URL through Glide.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SliderView extends ImageView {

    public interface OnSliderClickListener {
        void onSliderClick(SliderView sliderView);
    }

    public SliderView(Context context) {
        super(context);
    }

    public void setImageUrl(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).into(this);
    }

    public void setImageScaleType(ScaleType scaleType) {
        setScaleType(scaleType);
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        setOnClickListener(view -> listener.onSliderClick(this));
    }
}
