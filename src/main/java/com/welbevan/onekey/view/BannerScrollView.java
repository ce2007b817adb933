/*
 * Shows a horizontally paged banner of images loaded from URLs, with a row of dot indicators, and
 * advances the page automatically. addImageView builds one full-width ImageView per map key and
 * one dot per page, installs the adapter, page listener and touch listener, then starts a
 * background thread. That thread posts the current index to a Handler, which moves the pager; it
 * then advances the index and sleeps five seconds. Both the thread and the page listener write the
 * shared currentItem index, so a user swipe changes where auto-scroll continues. Touching the
 * pager pauses the loop through isContinue.
 */
package com.welbevan.onekey.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welbevan.onekey.AppConfig;
import com.welbevan.onekey.R;
import com.welbevan.onekey.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerScrollView extends LinearLayout {
    private Context mContext;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Holds the indicator dots, one per page, not the page images; its size is the page count used
     * when wrapping currentItem.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    // 滑动图片
    private ChildViewPager advPager = null;
    /**
     * 图片滚动当前图片下标
     */
    private AtomicInteger currentItem = new AtomicInteger(0);
    /**
     * 是否循环滚动
     */
    private volatile boolean isContinue = true;
    /**
     * The auto-scroll thread of the latest addImageView; an older one, or any once the view leaves
     * its window, ends its loop.
     */
    private volatile Thread scrollThread;

    private ViewGroup group;

    /**
     * 图片加载监听
     */
    private ApplicationUtils.AnimateFirstDisplayListener animateFirstListener = new ApplicationUtils.AnimateFirstDisplayListener();


    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds this
     * view, so messages run there; msg.what carries the page index to show.
     */
    private final Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            advPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    public BannerScrollView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BannerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    /**
     * Inflates the layout into this view and measures the screen; the cast means the view must be
     * created with an Activity context, or a ClassCastException is thrown.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.scroll_photo_view, this);
        advPager = (ChildViewPager) findViewById(R.id.adv_pager);
        advPager.setViewPager(advPager);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        WindowManager mWindowManager = ((Activity) getContext()).getWindowManager();
        mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    /**
     * Advances the shared index with wrap-around, then blocks the calling scroll thread for 5000
     * ms. With three pages the index runs 0, 1, 2, 0; with no pages it resets to 0 each time.
     */
    private void nextItem() {

        currentItem.incrementAndGet();
        if (currentItem.get() >= imageViews.size() ) {
            currentItem.set(0);
        }

        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 填充ImageView并修改指示点
     */
    public void addImageView(Map<String, String> map) {

        List<View> views = new ArrayList<View>();
        // Pages follow the map's key iteration order.
        for (String thumbnailUrl : map.keySet()) {
            Log.e("thumbnailUrl", thumbnailUrl);
            ImageView adImg = new ImageView(getContext());
            adImg.setScaleType(ImageView.ScaleType.FIT_XY);
            int width = mDisplayMetrics.widthPixels;
            // Keeps a 480:320 aspect ratio from the screen width; for example, 1080 px wide gives
            // 720 px high.
            int height = width * 320 / 480;
            LayoutParams params1 = new LayoutParams(width,
                    height);
            adImg.setLayoutParams(params1);
            ImageLoader.getInstance().displayImage(
                    thumbnailUrl, adImg,
                    AppConfig.getDisplayImageOptions(),
                    animateFirstListener);
            views.add(adImg);
        }
        // Clearing the old dots lets addImageView be called again with a new map without leftover
        // indicators.
        imageViews.clear();

        group.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            int dip2px = ApplicationUtils.dip2px(getContext(), 10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    dip2px, dip2px);
            // This margin is in raw pixels, while the dot size comes from dip2px.
            layoutParams.leftMargin = 5;
            imageView.setLayoutParams(layoutParams);
            // 放入集合方便赋值
            imageViews.add(imageView);
            // The first dot starts in the on state.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.yuandianon);
            } else {
                imageView.setBackgroundResource(R.drawable.yuandian);
            }
            group.addView(imageView);
        }
        advPager.setAdapter(new AdvAdapter(views));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Pauses auto-scroll while a finger is down or moving, and resumes on up or any other
        // action such as cancel; returning false leaves the event to the pager, so swiping still
        // works.
        advPager.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                return false;
            }
        });

        // Storing the new thread in scrollThread makes any earlier scroll thread fail its loop
        // check and stop after its current sleep.
        scrollThread = new Thread(new Runnable() {


            public void run() {
                // The loop ends once scrollThread is replaced, or cleared in onDetachedFromWindow.
                while (scrollThread == Thread.currentThread()) {
                    if (isContinue) {
                        // Posts the index before advancing, so the current page shows at once and
                        // each following one 5 s later.
                        viewHandler.sendEmptyMessage(currentItem.get());
                        nextItem();
                    }
                }
            }
        });
        scrollThread.start();

    }

    /**
     * Serves the prebuilt page views; each page object is the view itself, which is why
     * isViewFromObject compares identity.
     */
    private final class AdvAdapter extends PagerAdapter {
        private List<View> views = null;

        public AdvAdapter(List<View> views) {
            this.views = views;
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        public void finishUpdate(View container) {
        }

        public int getCount() {
            return views.size();
        }

        /**
         * Adds the page view to the pager at child index 0 and returns it as the page key.
         */
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null saves no state, so this adapter does not restore a pager position.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View container) {
        }
    }

    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Syncs the shared index with the page the user or the handler selected, then lights that
         * page's dot and turns the rest off.
         */
        public void onPageSelected(int position) {
            currentItem.getAndSet(position);
            for (int j = 0; j < imageViews.size(); j++) {
                imageViews.get(position).setBackgroundResource(
                        R.drawable.yuandianon);
                if (position != j) {
                    imageViews.get(j).setBackgroundResource(R.drawable.yuandian);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field stops the current scroll thread at its next loop check, so it no
        // longer posts to a pager that is off screen.
        scrollThread = null;
    }

}
