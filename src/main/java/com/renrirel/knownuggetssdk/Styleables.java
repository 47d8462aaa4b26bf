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
}
