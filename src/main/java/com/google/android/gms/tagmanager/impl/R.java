package com.google.android.gms.tagmanager.impl;

/**
 * Class containing the Google Tag Manager GTM specific resource IDs.
 */
public final class R {

    private R() {
        // Hide constructor.
    }

    /**
     * Class containing the string resource IDs that are needed for
     * Google Tag Manager.
     */
    public static final class string {

        private string() {
            // Hide constructor.
        }

        public static final int tagmanager_preview_dialog_title;
        public static final int tagmanager_preview_dialog_message;
        public static final int tagmanager_preview_dialog_button;

        static {
            tagmanager_preview_dialog_button = 2131952631;
            tagmanager_preview_dialog_message = 2131952632;
            tagmanager_preview_dialog_title = 2131952633;
        }
    }
}
