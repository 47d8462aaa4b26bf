// Stand-in for com.microsoft.codepush.react.CodePush (CodePush for React Native, not served by
// the registry): no update service here, so the bundle is always the one shipped in the assets.
package com.microsoft.codepush.react;

public class CodePush {
    private static final String ASSETS_BUNDLE_PREFIX = "assets://";
    private static final String DEFAULT_JS_BUNDLE_NAME = "index.android.bundle";

    private CodePush() {
    }

    public static String getJSBundleFile() {
        return getJSBundleFile(DEFAULT_JS_BUNDLE_NAME);
    }

    public static String getJSBundleFile(String assetsBundleFileName) {
        return ASSETS_BUNDLE_PREFIX + assetsBundleFileName;
    }
}
