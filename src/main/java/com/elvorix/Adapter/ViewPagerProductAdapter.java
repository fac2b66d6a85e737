/*
 * Supplies the pages of a product's image ViewPager, one page per image name in the list. Each
 * page loads its image from a local file under ApiInterface.LOCAL_MOBILE_PATH when the sync flag
 * is on and Utils.isInternetConnected reports no connection, and from ApiInterface.SERVER_URL plus
 * the name otherwise. Tapping a page opens a dialog whose slider shows every image of the same
 * list. setSliderViews builds that slider through the shared sliderLayout field. No page state is
 * ever saved or restored.
 */
package com.elvorix.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.elvorix.ApiCall.ApiInterface;
import com.elvorix.R;
import com.elvorix.Utils.PreferenceManager;
import com.elvorix.Utils.Utils;
import com.smarteist.autoimageslider.SliderLayout;
import com.smarteist.autoimageslider.SliderView;

import java.io.File;
import java.util.ArrayList;

public class ViewPagerProductAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    /**
     * Image names relative to either base path; its size is the page count, so it must not be null
     * once the pager asks for pages.
     */
    private ArrayList<String> data;
    Activity activity;

    /**
     * Slider of the most recently opened dialog; onClick assigns it before calling setSliderViews,
     * which reads it, so that order must hold.
     */
    SliderLayout sliderLayout;

    public ViewPagerProductAdapter(Activity activity, ArrayList<String> data) {
        this.activity = activity;
        this.data = data;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View myImageLayout = inflater.inflate(R.layout.list_item_product_viewpager, container, false);
        // One-element array so the anonymous click listener can store the dialog it creates,
        // because captured locals must be effectively final.
        final AlertDialog[] dialog = new AlertDialog[1];
        assert myImageLayout != null;
        final ImageView myImage = myImageLayout.findViewById(R.id.imageView);
        if (PreferenceManager.getIsSync()) {
            if (!Utils.isInternetConnected(activity)) {
                File imgFile = new File(ApiInterface.LOCAL_MOBILE_PATH + data.get(position));
                Uri myUri = Uri.fromFile(imgFile);
                Glide.with(activity).load(myUri).into(myImage);
            } else
                Glide.with(activity).load(ApiInterface.SERVER_URL + data.get(position)).into(myImage);
        } else
            Glide.with(activity).load(ApiInterface.SERVER_URL + data.get(position)).into(myImage);

        // The child index used here does not identify the page; isViewFromObject matches pages by
        // the returned view.
        container.addView(myImageLayout, 0);

        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog view and slider are built on every tap, so each dialog holds
                // exactly one slide per image rather than adding to an earlier dialog's slides.
                View dialogView = activity.getLayoutInflater().inflate(R.layout.view_images_list, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogView);
                dialog[0] = builder.create();
                sliderLayout = dialogView.findViewById(R.id.imageSlider);
                sliderLayout.setIndicatorAnimation(SliderLayout.Animations.DROP);
                // Each slide stays for 30 seconds before the slider moves on by itself.
                sliderLayout.setScrollTimeInSec(30);
                setSliderViews(data);
                dialog[0].show();
            }
        });
        // The page view itself is the key object, which is why isViewFromObject compares it with
        // equals and destroyItem casts it back to View.
        return myImageLayout;
    }

    /**
     * Adds one slide per image, using the same local-versus-server choice as the pages. An empty
     * list still gets one slide with no image URL, so the slider always has at least one view.
     */
    private void setSliderViews(ArrayList<String> data) {
        if (data.size() == 0) {
            SliderView sliderView = new SliderView(activity);
            sliderView.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
            sliderView.setOnSliderClickListener(new SliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(SliderView sliderView) {

                }
            });
            sliderLayout.addSliderView(sliderView);
        } else {
            for (int i = 0; i < data.size(); i++) {
                SliderView sliderView = new SliderView(activity);
                if (PreferenceManager.getIsSync()) {
                    if (!Utils.isInternetConnected(activity))
                        sliderView.setImageUrl(Uri.fromFile(new File(ApiInterface.LOCAL_MOBILE_PATH + data.get(i))).toString());
                    else
                        sliderView.setImageUrl(ApiInterface.SERVER_URL + data.get(i));
                } else
                    sliderView.setImageUrl(ApiInterface.SERVER_URL + data.get(i));
                sliderView.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
                sliderView.setOnSliderClickListener(new SliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(SliderView sliderView) {

                    }
                });
                sliderLayout.addSliderView(sliderView);
            }
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved here and restoreState ignores what it receives, so the adapter keeps no
        // state of its own between instances.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
