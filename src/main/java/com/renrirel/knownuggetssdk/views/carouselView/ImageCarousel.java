/*
 * A FrameLayout that inflates one of two carousel layouts and pages through items in a ViewPager,
 * with a page-number label, an optional tab indicator and left and right arrow buttons. init reads
 * three XML flags: zoom, LMS layout and hotspot tab variant. setPageCount stores the count and
 * installs a fresh adapter. Its pages come from ImageListener, as image views, or, if that is
 * unset, from ViewListener, as whole views. currentPage is shared by setData, the page-change
 * listener and the arrow clicks, so the arrows always step from the last selected page.
 */
package com.renrirel.knownuggetssdk.views.carouselView;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.renrirel.knownuggetssdk.customViews.zoomablefresco.ZoomableImageView;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.ExtendedViewPager;
import com.renrirel.knownuggetssdk.modelClasses.TouchImageView;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.Styleables;
import com.renrirel.knownuggetssdk.utils.GifImageView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import events.ImageCarouselEvent;

public class ImageCarousel extends FrameLayout {

    /**
     * When set, this listener wins over viewListener in instantiateItem; if neither is set,
     * building any page throws.
     */
    public ImageListener imageListener = null;
    /**
     * The adapter's getCount reads this directly. With zero, setData installs an empty adapter and
     * selects no page.
     */
    public int pageCount;
    public ViewListener viewListener = null;
    public float swipeOffset = 0;

    /**
     * Keyed by page position and filled only for the two FrameLayout page types, not for
     * TouchImageView pages. destroyItem does not remove entries, so a key holds the image last
     * built for that position.
     */
    public SparseArray<ImageView> imageViews = new SparseArray<>();

    public boolean isOverlayShown = false;
    /**
     * Read once from XML in init. It chooses a TouchImageView page only when isCustomView is
     * false.
     */
    public boolean isZoomEnabled;

    /**
     * Both helpers hold the carousel through a WeakReference, so a pending message does not keep
     * the view reachable.
     */
    public final IndicatorHandler indicatorHandler = new IndicatorHandler(this);
    public final IndicatorRunnable indicatorRunnable = new IndicatorRunnable(this);

    public TextView pageNoView;
    public ExtendedViewPager viewPager;

    /**
     * Set through setImageListener. When true, pages use a ZoomableImageView in a FrameLayout and
     * isZoomEnabled is ignored.
     */
    public boolean isCustomView = false;
    /**
     * Picks the LMS layout and hides the page label. getLayout needs it, so init reads it before
     * inflating.
     */
    public boolean isLMS = false;
    public boolean isHotSpot = false;

    public FrameLayout leftArrowLayout;
    public FrameLayout rightArrowLayout;

    /**
     * Zero-based index of the shown page, clamped to 0..pageCount-1 by onSwipeClicked.
     */
    public int currentPage;
    public LinearLayout rotateLayout;
    /**
     * Whichever of the two tab layouts init made visible. It stays null unless both exist in the
     * inflated layout.
     */
    public TabLayout tabLayout;

    /**
     * onPageSelected refreshes the label and records the shown page in currentPage, which the
     * arrows step from.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Called on each scroll callback. It posts the left-hand page index and the page count,
        // but not the offset.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Broadcast scroll progress to event subscribers
            EventBus.getDefault().post(new ImageCarouselEvent(position, getPageCount()));
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // The label is one-based: selecting position 0 of 5 shows "1/5".
            setPageNo(position + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public ImageCarousel(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ImageCarousel(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageCarousel(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private int getLayout() {
        // Depends on isLMS, so it is only meaningful after init has read the attributes.
        return isLMS ? LayoutIds.lms_image_carousel : LayoutIds.image_carousel;
    }

    public final void init(Context context, AttributeSet attrs) {
        // In the layout preview, init returns before inflating, so every view field stays null.
        if (this.isInEditMode()) {
            return;
        }

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                Styleables.ImageCarousel, 0, 0);

        try {
            isZoomEnabled = attributes.getBoolean(Styleables.ImageCarousel_isZoomEnabled, false);
            isLMS = attributes.getBoolean(Styleables.ImageCarousel_isLMS, false);
            isHotSpot = attributes.getBoolean(Styleables.ImageCarousel_isHotSpot, false);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            attributes.recycle();
        }

        // With attachToRoot true, inflate returns this carousel, so the lookups below search its
        // new children.
        View view = LayoutInflater.from(context).inflate(getLayout(), this, true);
        viewPager = view.findViewById(ViewIds.viewPager);
        pageNoView = view.findViewById(ViewIds.tvPageNo);
        leftArrowLayout = view.findViewById(ViewIds.flLeftCarousel);
        rightArrowLayout = view.findViewById(ViewIds.flRightCarousel);
        rotateLayout = view.findViewById(ViewIds.llRotate);

        viewPager.addOnPageChangeListener(pageChangeListener);
        TabLayout tabLayout = view.findViewById(ViewIds.tab_layout);
        TabLayout tabLayout2 = view.findViewById(ViewIds.tab_layout_2);
        View tabBgView = view.findViewById(ViewIds.tab_bg_view);
        // The tab layouts are toggled only when both are present. tabBgView is then used without a
        // null check.
        if (tabLayout != null && tabLayout2 != null) {
            if (isHotSpot) {
                tabBgView.setVisibility(GONE);
                tabLayout.setVisibility(View.GONE);
                tabLayout2.setVisibility(View.VISIBLE);
                this.tabLayout = tabLayout2;
            } else {
                tabBgView.setVisibility(VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout2.setVisibility(View.GONE);
                this.tabLayout = tabLayout;
            }
        }

        if (this.tabLayout != null && viewPager != null) {
            // With autoRefresh true, the tabs rebuild whenever the adapter changes, so each new
            // adapter from setPageCount updates the indicator.
            this.tabLayout.setupWithViewPager(viewPager, true);
        }
        if (rightArrowLayout != null) {
            rightArrowLayout.setOnClickListener(this::onRightArrowClicked);
        }

        if (leftArrowLayout != null) {
            leftArrowLayout.setOnClickListener(this::onLeftArrowClicked);
        }

        // The label is hidden for LMS, but setPageNo still writes its text, so pageNoView must
        // exist in that layout too.
        if (isLMS) {
            pageNoView.setVisibility(GONE);
        }
    }

    private void onRightArrowClicked(View view) {
        onSwipeClicked(true);
    }

    private void onLeftArrowClicked(View view) {
        onSwipeClicked(false);
    }

    /**
     * isCustomView decides the page type only for pages built through this listener.
     */
    public void setImageListener(ImageListener imageListener, boolean isCustomView) {
        this.imageListener = imageListener;
        this.isCustomView = isCustomView;
    }

    /**
     * The count must be stored before setData, because the new adapter reads it at once.
     * currentPageNum is zero-based: setPageCount(5, 2) shows the third page labelled "3/5".
     */
    public void setPageCount(int count, int currentPageNum) {
        this.pageCount = count;
        setData(currentPageNum);
    }

    /**
     * Each call builds a new adapter, discarding the old pages. currentPage is assigned even when
     * the count is zero.
     */
    private void setData(int position) {
        currentPage = position;
        ImagePagerAdapter adapter = new ImagePagerAdapter(getContext());
        viewPager.setAdapter(adapter);
        if (getPageCount() > 0) {
            // A limit of 1 keeps one page on each side, so at most three pages exist at once.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCurrentItem(position);
            // The label is set here as well, because onPageSelected does not fire when the
            // requested item is already current, such as position 0 on a fresh adapter.
            setPageNo(position + 1);
        }
    }

    private void setPageNo(int pageNo) {
        // Writes "page/count", for example "3/5".
        pageNoView.setText(pageNo + "/" + getPageCount());
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Handles message code 1 by hiding the page label and ignores other codes. The no-argument
     * Handler constructor binds it to the Looper of the thread that builds the carousel.
     */
    public static final class IndicatorHandler extends Handler {
        public WeakReference<ImageCarousel> carouselRef;

        public IndicatorHandler(ImageCarousel carousel) {
            carouselRef = new WeakReference<>(carousel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ImageCarousel carousel = carouselRef.get();
            // The carousel has been garbage-collected, so the message is dropped.
            if (carousel == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    getPageNoView(carousel).setVisibility(View.GONE);
                    break;
            }
        }
    }

    public static final class IndicatorRunnable implements Runnable {
        public WeakReference<ImageCarousel> carouselRef;

        public IndicatorRunnable(ImageCarousel carousel) {
            carouselRef = new WeakReference<>(carousel);
        }

        @Override
        public void run() {
        }
    }

    public void hideLeftRightArrow() {
        if (rightArrowLayout != null) {
            leftArrowLayout.setVisibility(View.GONE);
        }
        if (rightArrowLayout != null) {
            rightArrowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the page-number label; the rotate controls are handled by setHideRotateTool.
     */
    public void hideRotateDownloadIndicatorButton(){
        pageNoView.setVisibility(View.GONE);
    }

    /**
     * true hides the rotate controls and false shows them. It does nothing when the layout has no
     * llRotate.
     */
    public void setHideRotateTool(boolean value) {
        if (value) {
            if (rotateLayout != null) {
                rotateLayout.setVisibility(View.GONE);
            }
        } else {
            if (rotateLayout != null) {
                rotateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing until setPageCount gives a positive count. Forward is clamped at the last page:
     * with 3 pages and currentPage 2, it re-selects page 2. Back at page 0 returns without
     * touching the pager.
     */
    public void onSwipeClicked(boolean forward) {
        if (viewPager != null && getPageCount() > 0) {
            viewPager.setOffscreenPageLimit(1);
            if (forward) {
                if (currentPage < getPageCount() - 1) {
                    currentPage++;
                }
            } else {
                if (currentPage == 0) {
                    return;
                } else {
                    currentPage--;
                }
            }

            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * An inner class, so it reads the carousel's listeners and flags each time a page is built.
     * Changing them affects only pages built later.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public Context context;

        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return ImageCarousel.this.getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its root view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view;

            // Image pages are added to the container inside each branch below; listener pages are
            // added after the null check.
            if (imageListener != null) {

                if (!isCustomView) {

                    if (isZoomEnabled) {
                        // The zoom page is the TouchImageView itself. It is not stored in
                        // imageViews, and the listener gets a null frame.
                        view = new TouchImageView(context);
                        container.addView(view);
                        imageListener.setImageForPosition(position, (ImageView) view, null);
                    } else {
                        // The plain page is a FrameLayout with a SimpleDraweeView at child 0 and a
                        // GifImageView at child 1 layered over it. The listener fills whichever it
                        // needs.
                        view = new FrameLayout(context);
                        SimpleDraweeView image = new SimpleDraweeView(context);
                        GifImageView gifImageView = new GifImageView(context);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;

                        // Stored before the listener runs, so the listener and getImageViews can
                        // already reach it.
                        imageViews.put(position, image);
                        container.addView(view, params);

                        ((FrameLayout) view).addView(image, 0);
                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params2.gravity = Gravity.CENTER;
                        ((FrameLayout) view).addView(gifImageView, 1, params2);

                        imageListener.setImageForPosition(position, image, (FrameLayout) view);
                    }
                } else {
                    view = new FrameLayout(context);
                    // Same two-layer frame as the plain page, but the base image is a
                    // ZoomableImageView.
                    ZoomableImageView image = new ZoomableImageView(context);
                    GifImageView gifImageView = new GifImageView(context);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;

                    imageViews.put(position, image);
                    container.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                    ((FrameLayout) view).addView(image, 0);
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params2.gravity = Gravity.CENTER;
                    ((FrameLayout) view).addView(gifImageView, 1, params2);

                    imageListener.setImageForPosition(position, image, (FrameLayout) view);
                }

            } else {
                if (viewListener != null) {
                    // A ViewListener supplies the whole page. A null result aborts the pager's
                    // layout with an exception.
                    view = viewListener.setViewForPosition(position);

                    if (view == null) {

                        throw new RuntimeException("View can not be null for position " + position);
                    }
                } else {

                    // Thrown on the first page build after setPageCount with a positive count, not
                    // when the count is set.
                    throw new RuntimeException(
                            "View must set " + ImageListener.class.getSimpleName() + " or " + ViewListener.class.getSimpleName() + ".");
                }

                container.addView(view);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view only; its imageViews entry is kept.
            container.removeView((View) object);
        }
    }

    /**
     * These static accessors expose instance state to callers such as the static IndicatorHandler,
     * which cannot reach it through an enclosing instance.
     */
    public static TextView getPageNoView(ImageCarousel carousel) {
        return carousel.pageNoView;
    }

    public static ViewListener getViewListener(ImageCarousel carousel) {
        return carousel.viewListener;
    }

    public static ImageListener getImageListener(ImageCarousel carousel) {
        return carousel.imageListener;
    }

    public static boolean isZoomEnabled(ImageCarousel carousel) {
        return carousel.isZoomEnabled;
    }

    public static SparseArray getImageViews(ImageCarousel carousel) {
        return carousel.imageViews;
    }

    public static boolean isCustomView(ImageCarousel carousel) {
        return carousel.isCustomView;
    }

    /**
     * Wraps the private setPageNo so code outside the class can update the label.
     */
    public static void setPageNo(ImageCarousel carousel, int pageNo) {
        carousel.setPageNo(pageNo);
    }

}
