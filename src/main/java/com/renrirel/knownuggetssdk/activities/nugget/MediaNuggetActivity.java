package com.renrirel.knownuggetssdk.activities.nugget;

/**
 * Screen for text, image, audio and video nuggets (written from its callers: Helper.goToNugget and
 * the notification views start it with the "nugget" and "author" extras and a "type" code).
 * The nugget view shows each of these types, so this screen is the nugget screen.
 */
public class MediaNuggetActivity extends NuggetActivity {
}
