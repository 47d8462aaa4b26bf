package com.renrirel.knownuggetssdk;

import in.swiggy.deliveryapp.R;

/** The SDK's styleable attribute sets and their indexes, from src/main/res/values. */
public final class Styleables {
    private Styleables() {
    }

    public static final int[] signature = R.styleable.signature;
    public static final int signature_enableSignature = R.styleable.signature_enableSignature;
    public static final int signature_penColor = R.styleable.signature_penColor;
    public static final int signature_penSize = R.styleable.signature_penSize;
    public static final int signature_signatureBackgroundColor = R.styleable.signature_signatureBackgroundColor;
    public static final int[] CircularProgressBar = R.styleable.CircularProgressBar;
    public static final int CircularProgressBar_cpbBackgroundColor = R.styleable.CircularProgressBar_cpbBackgroundColor;
    public static final int CircularProgressBar_cpbProgressColor = R.styleable.CircularProgressBar_cpbProgressColor;
    public static final int[] LMSCourseListView = R.styleable.LMSCourseListView;
    public static final int LMSCourseListView_coursesType = R.styleable.LMSCourseListView_coursesType;
    // used by the SDK views
    public static final int[] ImageCarousel = R.styleable.ImageCarousel;
    public static final int ImageCarousel_isZoomEnabled = R.styleable.ImageCarousel_isZoomEnabled;
    public static final int ImageCarousel_isLMS = R.styleable.ImageCarousel_isLMS;
    public static final int ImageCarousel_isHotSpot = R.styleable.ImageCarousel_isHotSpot;
    public static final int[] RecyclerViewFeed = R.styleable.RecyclerViewFeed;
    public static final int RecyclerViewFeed_classificationType = R.styleable.RecyclerViewFeed_classificationType;
}
