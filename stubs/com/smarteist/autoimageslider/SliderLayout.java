// Stand-in for com.smarteist.autoimageslider, which no registry here serves: a pager through the
// SliderViews added to it, moving to the next one every scroll-time seconds.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class SliderLayout extends ViewPager {

    /**
     * This stub has only DROP, while the library's Animations enum offers several indicator
     * animations.
     */
    public enum Animations { DROP }

    private final ArrayList<SliderView> sliderViews = new ArrayList<>();
    private long scrollTimeMillis;
    private final Runnable scrollToNext = new Runnable() {
        @Override
        public void run() {
            setCurrentItem((getCurrentItem() + 1) % sliderViews.size());
            postDelayed(this, scrollTimeMillis);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sliderViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(sliderViews.get(position));
                return sliderViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** No page indicator is drawn here, so its animation is not used. */
    public void setIndicatorAnimation(Animations animation) {
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeMillis = seconds * 1000L;
        removeCallbacks(scrollToNext);
        postDelayed(scrollToNext, scrollTimeMillis);
    }

    public void addSliderView(SliderView sliderView) {
        sliderViews.add(sliderView);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollToNext);
        super.onDetachedFromWindow();
    }
}
