/*
 * Builds one text value describing every display the DisplayManager reports, and stores it under a
 * key from NativeUtils. collectDisplays does this only when the native library is loaded. It calls
 * getDisplayInfo, logs any failure, and returns the collected map either way. getDisplayInfo reads
 * each Display's private mDisplayInfo by reflection and, from SDK 28, walks its hidden instance
 * fields to build a unique-id string. Entries are joined as name*id with ", ", and one marker
 * value chosen by EnvironmentFlags may be appended.
 */
package com.calveria.android.device;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import com.calveria.android.EnvironmentFlags;
import com.calveria.android.core.LogWriter;
import com.calveria.android.internal.NativeUtils;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.ConcurrentMap;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

public class DisplayInfoCollector extends BaseCollector {
    public final Context context;
    public final NativeUtils nativeUtils;

    public DisplayInfoCollector(Context context, NativeUtils nativeUtils) {
        this.context = context;
        this.nativeUtils = nativeUtils;
    }

    /**
     * The map comes back even when nothing was added, because a missing library or a thrown
     * exception only skips the putData step.
     */
    public ConcurrentMap<String, String> collectDisplays() {
        if (nativeUtils.isLibraryLoaded()) {
            try {
                String key = nativeUtils.getKeyValue("cg");
                this.putData(key, this.getDisplayInfo());
            } catch (Exception e) {
                // This catches the RuntimeException that getDisplayInfo raises when mDisplayInfo
                // cannot be found or read, so a reflection failure is logged instead of leaving
                // this method.
                LogWriter.getDefault().error(e);
            }
        }
        return this.getData();
    }

    public String getDisplayInfo() {
        DisplayManager displayManager = (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays();
        StringBuilder displayInfo = new StringBuilder();
        Display[] displayNames = displays;

        for (Display displayName : displayNames) {
            // Reset for each display. It stays empty below SDK 28, or when neither field has a
            // value, giving an entry of just the display name followed by "*".
            StringBuilder uniqueId = new StringBuilder();
            String packageName = "";

            try {
                // Reflection on the private field runs on every SDK level. A missing field or
                // denied access leaves as a RuntimeException and ends the whole list, not just
                // this entry.
                Field mDisplayInfo = displayName.getClass().getDeclaredField("mDisplayInfo");
                mDisplayInfo.setAccessible(true);
                Object mDisplayInfoValue = mDisplayInfo.get(displayName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Class<?> classObj = mDisplayInfoValue.getClass();
                    // Hidden fields of DisplayInfo are listed through the hidden API bypass
                    Iterator<?> iterator = HiddenApiBypass.getInstanceFields(classObj).iterator();
                    // Field order from the bypass is not relied on: the two branches below build
                    // the same joined value whichever of uniqueId and ownerPackageName comes
                    // first.
                    while (iterator.hasNext()) {
                        Field field = (Field) iterator.next();
                        if (field.getName().equals("uniqueId")) {
                            Object value = field.get(mDisplayInfoValue);
                            if (value != null) {
                                // Commas become colons so this value cannot add separators to the
                                // comma-joined display list; for example "a,b" becomes "a:b".
                                String tmp = String.valueOf(value).replaceAll(",", ":");
                                uniqueId = new StringBuilder(tmp);
                                // If the owner package was seen first, it is appended here unless
                                // the id already contains it, so it never appears twice.
                                if (packageName.length() > 0 && !tmp.contains(packageName)) {
                                    uniqueId.append(":");
                                    uniqueId.append(packageName);
                                }
                            }
                        }

                        if (field.getName().equals("ownerPackageName")) {
                            Object value = field.get(mDisplayInfoValue);
                            if (value != null) {
                                packageName = String.valueOf(value).replaceAll(",", ":");
                                // If the id was seen first, the package follows it after a colon:
                                // id "local:0" with owner "com.x" gives "local:0:com.x".
                                if (uniqueId.length() > 0) {
                                    uniqueId.append(":");
                                    uniqueId.append(packageName);
                                } else {
                                    uniqueId.append(packageName);
                                }
                            }
                        }
                    }
                }
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            // Only the first entry skips the ", " prefix, so the result has no leading separator.
            if (displayInfo.length() == 0) {
                displayInfo.append(displayName.getName());
                displayInfo.append("*");
                displayInfo.append(uniqueId);
            } else {
                displayInfo.append(", ");
                displayInfo.append(displayName.getName());
                displayInfo.append("*");
                displayInfo.append(uniqueId);
            }
        }

        // The three flags are tested in order, and at most one marker value is appended: the first
        // whose flag is set.
        if (EnvironmentFlags.hasPrimaryDisplayMarker) {
            displayInfo.append(", ");
            displayInfo.append(nativeUtils.getKeyValue("ch"));
        } else if (EnvironmentFlags.hasSecondaryDisplayMarker) {
            displayInfo.append(", ");
            displayInfo.append(nativeUtils.getKeyValue("ci"));
        } else if (EnvironmentFlags.hasTertiaryDisplayMarker) {
            displayInfo.append(", ");
            displayInfo.append(nativeUtils.getKeyValue("cj"));
        }

        return displayInfo.toString();
    }
}
