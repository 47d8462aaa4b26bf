package com.renrirel.knownuggetssdk.modelClasses;

/** Posted on the EventBus by the attendance camera with the JPEG bytes of the selfie taken. */
public class ReturnedImage {

    private final byte[] image;

    public ReturnedImage(byte[] image) {
        this.image = image;
    }

    public byte[] getImage() {
        return image;
    }
}
