package com.renrirel.knownuggetssdk.views.nugget;

/**
 * State of the nugget creation screen that the upload helpers read: the content type of the
 * image being attached ("image/jpeg" until a picked image says otherwise).
 */
public class NuggetCreationView {

    public static String imageContentType = "image/jpeg";
}
