/*
 * Gathers facts about the host app and its runtime and stores them as string values in the
 * inherited collector map, which collect() returns. collect() calls fillAppInfo, which puts the
 * version name and code as separate values, then builds one JSON object from the package name,
 * cloner-file scan, signing-certificate hashes, a key loaded on the executor, installer details,
 * the label, environment checks, install time and granted permissions, and stores it as one
 * string. All collection after the package-name lookup runs only when utils.a() is true. Most
 * lookups catch their own failures and fall back to an empty or marker string.
 */
package com.calveria.android.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.calveria.android.internal.NativeUtils;
import com.calveria.android.internal.PrefStore;
import com.calveria.android.core.DeviceUtils;
import com.calveria.android.core.LogWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

@Instrumented
public class AppInfoCollector extends BaseCollector {

    /**
     * Log tag for errors from sha1Hex, the outer handler in fillAppInfo and getSignatureHashes;
     * other handlers log through the default writer.
     */
    public static final String TAG = "a";

    /**
     * The collect() and isFilesDirMissing methods use this field, while the other methods take a
     * context argument.
     */
    public final Context context;
    /**
     * Supplies the key name for every stored value through getKeyValue, and the boolean checks
     * used by detectJiagu, detectVirtualApp and isFilesDirMissing.
     */
    public final NativeUtils utils;
    /**
     * Used only by loadKey, which passes it with utils to DeviceUtils.loadKey.
     */
    public final PrefStore store;

    /**
     * Runs loadKey for getSignatureTimed; no other method submits work to it.
     */
    public final ExecutorService executor;

    public AppInfoCollector(Context context, NativeUtils utils, PrefStore store, ExecutorService executor) {
        this.context = context;
        this.utils = utils;
        this.store = store;
        this.executor = executor;
    }

    private String loadKey() {
        return DeviceUtils.loadKey(utils, store);
    }

    /**
     * Returns the SHA-1 digest as hex, or an empty string if hashing fails; getSignatureHashes
     * relies on that empty result to skip a certificate.
     */
    public final String sha1Hex(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(data);
            return DeviceUtils.toHex(digest.digest());
        } catch (Throwable t) {
            LogWriter.getInstance(TAG).error(t);
            return "";
        }
    }

    public boolean isInstallerAccessible(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Queries a package name that cannot exist; only succeeds if the call does not throw
            String installer = pm.getInstallerPackageName(String.valueOf(System.currentTimeMillis()));
            // The returned name is ignored, so a null result still counts as accessible; only an
            // Exception gives false.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns "jiagu" only when utils.a() and utils.isJiaguDetected() are both true; a thrown
     * check is logged and treated as not detected.
     */
    public final String detectJiagu() {
        try {
            if (utils.a() && utils.isJiaguDetected()) {
                return "jiagu";
            }
        } catch (Throwable t) {
            LogWriter.getDefault().error(t);
        }
        return "";
    }

    /**
     * Returns whatever the installer lookup gives for a name built from the current time in
     * milliseconds, which may be null; an Exception gives an empty string.
     */
    public String getInstallerName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            String installer = pm.getInstallerPackageName(String.valueOf(System.currentTimeMillis()));
            return installer;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the inherited map, then returns it; fillAppInfo waits up to six seconds in
     * getSignatureTimed, so this call can take that long.
     */
    public ConcurrentMap<String, String> collect() {
        fillAppInfo(context);
        return getValues();
    }

    public final void fillAppInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();

            // Stays "error" if getPackageName throws; that marker is then used for every lookup
            // and stored as the package name.
            String pkg = "error";
            try {
                pkg = context.getPackageName();
            } catch (Throwable t) {
                LogWriter.getDefault().error(t);
            }

            if (utils.a()) {
                PackageInfo pi = null;
                try {
                    // pi stays null if this lookup throws, which later leaves out the install
                    // time; the version code is stored as its decimal string.
                    pi = pm.getPackageInfo(pkg, 0);
                    putValue(utils.getKeyValue("a"), pi.versionName);
                    putValue(utils.getKeyValue("b"), String.valueOf(pi.versionCode));
                } catch (Throwable t) {
                    LogWriter.getDefault().error(t);
                }

                String installerPackage;
                try {
                    installerPackage = pm.getInstallerPackageName(pkg);
                } catch (Throwable t) {
                    LogWriter.getDefault().error(t);
                    installerPackage = "";
                }

                String label;
                try {
                    label = getAppLabel(context);
                } catch (Throwable t) {
                    LogWriter.getDefault().error(t);
                    label = "";
                }

                // A null installer gives false; otherwise the installer name must begin with the
                // value stored under key dt.
                boolean installedFromKnownStore = installerPackage != null
                        && installerPackage.startsWith(utils.getKeyValue("dt"));

                JSONObject efJson = new JSONObject();
                efJson.put(utils.getKeyValue("d"), pkg);
                
                // first tells whether a cloner marker was found; second carries the text read when
                // none was found, and is empty otherwise.
                Pair<Boolean, String> encResult = scanClonerFiles(context);
                boolean isEncrypted = encResult.first;

                
                efJson.put(utils.getKeyValue("e"), isEncrypted);
                efJson.put(utils.getKeyValue("ds"), encResult.second);

                efJson.put(utils.getKeyValue("f"), getSignatureHashes(context));

                // Can block this thread for up to six seconds while the key loads.
                efJson.put(utils.getKeyValue("ef"), getSignatureTimed());

                efJson.put(utils.getKeyValue("g"), installedFromKnownStore);


                efJson.put(utils.getKeyValue("h"), installerPackage);
                efJson.put(utils.getKeyValue("i"), label);
                efJson.put(utils.getKeyValue("dr"), String.valueOf(isInstallerAccessible(context)));
                efJson.put(utils.getKeyValue("eb"), detectVirtualApp());
                efJson.put(utils.getKeyValue("ec"), getInstallerName(context));
                efJson.put(utils.getKeyValue("eg"), detectJiagu());
                efJson.put(utils.getKeyValue("eh"), isFilesDirMissing());


                // Omitted when the first package lookup failed.
                if (pi != null) {
                    efJson.put(utils.getKeyValue("j"), pi.firstInstallTime);
                }

                List<String> pkgReqPermissions = new ArrayList<>();

                try {
                    PackageInfo pr = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
                    if (pr != null && pr.requestedPermissions != null && pr.requestedPermissions.length > 0) {
                        for (int i = 0; i < pr.requestedPermissions.length; i++) {
                            boolean granted = (pr.requestedPermissionsFlags[i]
                                    & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;

                            if (granted) {
                                String permFull = pr.requestedPermissions[i];
                                // Keeps the text after the last dot, lowercased:
                                // android.permission.CAMERA gives lastDot 19 and "camera". A name
                                // without a dot gives 0 and is kept whole; a name ending in a dot
                                // is skipped.
                                int lastDot = permFull.lastIndexOf(".") + 1;

                                if (permFull.length() > lastDot) {
                                    String permShort = permFull.substring(lastDot);
                                    pkgReqPermissions.add(permShort.toLowerCase());
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    LogWriter.getDefault().error(t);
                }
                // Granted short names joined by commas; no grants or a failed lookup give an empty
                // string.
                efJson.put(utils.getKeyValue("k"), TextUtils.join(",", pkgReqPermissions));
                // If any put above throws, the outer handler logs it and this value is not stored,
                // though the version values already put remain.
                putValue(utils.getKeyValue("c"), JSONObjectInstrumentation.toString(efJson));
            }
        } catch (Throwable t) {
            LogWriter.getInstance(TAG).error(t);
        }
    }

    /**
     * Runs loadKey on the executor and waits at most six seconds; a timeout, interruption or
     * failure in the task all give an empty string.
     */
    public final String getSignatureTimed() {
        CompletableFuture<String> future = CompletableFuture.supplyAsync(
                this::loadKey,
                executor
        );

        try {
            return future.get(6, TimeUnit.SECONDS);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Looks the app up by its own package name and returns its label, or "Unknown" if the lookup
     * fails.
     */
    public final String getAppLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final Throwable e) {
        }
        return (String) (applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : "Unknown");
    }


    /**
     * Returns SHA-1 hex hashes of the signing certificates joined by commas, so two signers give
     * "h1,h2"; any failure gives an empty string.
     */
    public final String getSignatureHashes(Context context) {
        List<String> h = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();

            android.content.pm.Signature[] signatures = null;
            // From API 28 the signing-certificate API is used; a failure there returns an empty
            // string at once, without trying the older call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                android.content.pm.PackageInfo pi;
                try {
                    pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES);
                    signatures = pi.signingInfo.getApkContentsSigners();
                } catch (Throwable t) {
                    LogWriter.getInstance(TAG).error(t);
                    return "";
                }
            }
            // Uses the older GET_SIGNATURES flag below API 28, or when the newer call gave no
            // signers.
            if (signatures == null) {
                final android.content.pm.PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            for (final android.content.pm.Signature signature : signatures) {
                String s = sha1Hex(signature.toByteArray());
                if (!TextUtils.isEmpty(s)) {
                    h.add(s);
                }
            }
            String joined = TextUtils.join(",", h);
            return joined;
        } catch (Throwable t) {
            LogWriter.getInstance(TAG).error(t);
        }
        return "";
    }

    /**
     * True only when utils.a() holds and utils.isPathExists reports -1 for the files directory;
     * any other result or a thrown error gives false.
     */
    public final boolean isFilesDirMissing() {
        try {
            if (utils.a()) {
                File filesDir = context.getFilesDir();
                String path = filesDir.getAbsolutePath();
                if (utils.isPathExists(path) == -1) {
                    return true;
                }
            }
        } catch (Throwable t) {}
        return false;
    }

    /**
     * Walks the app's private file list and returns at the first decisive file; an empty list, or
     * a failure outside the readers, gives (false, "").
     */
    public Pair<Boolean, String> scanClonerFiles(@NonNull Context context) {
        try {
            String[] files = context.fileList();
            for (String filename : files) {

                // This branch always returns, so no later file is examined once a name containing
                // the key value for l is seen.
                if (filename.contains(utils.getKeyValue("l"))) {
                    FileInputStream fis = context.openFileInput(filename);
                    if (fis == null) {
                        return new Pair<>(false,"");
                    }
                    InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                    StringBuilder content = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(isr)) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            // Lines are joined without separators, so lines "ab" and "cd" give
                            // "abcd".
                            content.append(line);
                            if (line.contains("applisto") || line.contains("begal") || line.contains("appclone") || line.contains("bajingan") || line.contains("bangsat")) {
                                return new Pair<>(true,"");
                            }
                        }
                    } catch (Throwable t) {
                    }
                    // Also reached when reading throws partway, returning the text read before the
                    // failure.
                    return new Pair<>(false,content.toString());
                } else {
                    // For a file that doesn't match, checks a fixed shared-preferences file in the
                    // data directory; if it is absent or its read throws, the loop goes on to the
                    // next file.
                    String path = context.getApplicationInfo().dataDir + "/shared_prefs/com.applisto.appcloner.classes.xml";
                    File f = new File(path);
                    if (f.exists()) {
                        FileInputStream fis = new FileInputStream(f);
                        InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                        StringBuilder content = new StringBuilder();
                        try (BufferedReader br = new BufferedReader(isr)) {
                            String line;
                            while ((line = br.readLine()) != null) {
                                content.append(line);
                                if (line.contains("applisto")) {
                                    return new Pair<>(true,"");
                                }
                            }
                            // With no marker line, returns false with the file's full text and
                            // ends the scan.
                            return new Pair<>(false,content.toString());
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
        return new Pair<>(false,"");
    }

    /**
     * Checks run in order and the first positive one names the result; none positive, utils.a()
     * false or an error give an empty string.
     */
    public final String detectVirtualApp() {
        try {
            if (utils.a()) {
                if (utils.isGboxDetected())
                    return "gbox";
                else if (utils.isChaosDetected())
                    return "chaos";
                else if (utils.isVirtualCameraAppDetected())
                    return "vcapp";
            }
        } catch (Throwable t) {
        }
        return "";
    }
}
