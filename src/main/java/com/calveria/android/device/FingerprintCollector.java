/*
 * Gathers device fingerprint contexts from a set of sub-collectors into one string map held by the
 * base class. collectAllContexts is the entry point. On a first run, when the map has at most one
 * entry, it runs the unchanged-context collection and the remaining collectors side by side on a
 * two-thread pool. On later runs it only re-collects the remaining ones, optionally refreshing the
 * app collector first. Each stage has its own timeout and logs instead of throwing, so a slow or
 * failing stage leaves its keys absent rather than failing the call. create wires every collector
 * onto a fresh map.
 */
package com.calveria.android.device;

import android.content.Context;

import androidx.ads.identifier.AdvertisingIdClient;
import androidx.ads.identifier.AdvertisingIdInfo;

import com.calveria.android.ActivityHolder;
import com.calveria.android.AdvertisingIdProvider;
import com.calveria.android.AppContext;
import com.calveria.android.ServiceHandle;
import com.calveria.android.core.DeviceUtils;
import com.calveria.android.core.DeviceUtils.NamedThreadPool;
import com.calveria.android.core.LogWriter;
import com.calveria.android.core.SdkLogger;
import com.calveria.android.event.ListenerEvent;
import com.calveria.android.internal.NativeUtils;
import com.calveria.android.internal.PrefStore;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import java.util.concurrent.CompletableFuture;

/**
 * Collects the device fingerprint contexts into the shared data map.
 */
public final class FingerprintCollector extends BaseCollector {

    public final Context context;
    public final NativeUtils nativeUtils;
    /**
     * The three partner values are written into the map as-is by addStaticParams.
     */
    public final String partnerId;
    public final String partnerKey;
    public final String partnerSecret;
    public final AppInfoCollector systemCollector;
    public final EnvironmentCollector sensorCollector;
    /**
     * The field names do not follow the types. This one holds the HookDetectionCollector, whose
     * collectDetections feeds collectOtherContexts, and networkCollector likewise holds the
     * DisplayInfoCollector.
     */
    public final HookDetectionCollector screenCollector;
    public final DisplayInfoCollector networkCollector;
    public final IdentityContextCollector identityCollector;
    public final SystemSettingsCollector localeCollector;
    public final StaticContextCollector staticCollector;
    public final DeviceContextCollector deviceCollector;
    public final AppContextCollector appCollector;
    public final ListenerContextCollector listenerCollector;
    /**
     * When true, later collectAllContexts calls refresh the app collector before re-collecting.
     */
    public boolean unchangedEnabled = true;

    /**
     * nativeBridge and activities are accepted here but not stored. nativeUtils is built anew from
     * the context, so it is a separate object from the one create hands to the sub-collectors.
     */
    public FingerprintCollector(
            Context context,
            String partnerId,
            String partnerKey,
            String partnerSecret,
            ConcurrentMap<String, String> data,
            AppInfoCollector systemCollector,
            DeviceContextCollector deviceCollector,
            StaticContextCollector staticCollector,
            AppContextCollector appCollector,
            IdentityContextCollector identityCollector,
            HookDetectionCollector screenCollector,
            DisplayInfoCollector networkCollector,
            EnvironmentCollector sensorCollector,
            ListenerContextCollector listenerCollector,
            SystemSettingsCollector localeCollector,
            NativeBridge nativeBridge,
            boolean unchangedEnabled,
            List<ActivityHolder> activities
    ) {

        // The base class owns the data map; put, putAll and getData below all act on it.
        super(data);

        this.context = context;
        this.nativeUtils = new NativeUtils(context);

        this.partnerId = partnerId;
        this.partnerKey = partnerKey;
        this.partnerSecret = partnerSecret;
        this.systemCollector = systemCollector;
        this.deviceCollector = deviceCollector;
        this.staticCollector = staticCollector;
        this.appCollector = appCollector;
        this.identityCollector = identityCollector;
        this.screenCollector = screenCollector;
        this.networkCollector = networkCollector;
        this.sensorCollector = sensorCollector;
        this.listenerCollector = listenerCollector;
        this.localeCollector = localeCollector;
        this.unchangedEnabled = unchangedEnabled;
    }

    /**
     * Collects the contexts that do not change for the same device, in parallel.
     */
    public final void collectUnchangedContexts() {


        // Without the native helper no key names can be resolved, so nothing is collected and the
        // map is left unchanged.
        if (nativeUtils.isAvailable()) {

            /* Half of the CPU cores, between 1 and 4 threads */
            int cpuCoreCount = DeviceUtils.getCpuCoreCount() / 2;
            if (cpuCoreCount == 0) cpuCoreCount = 1;
            if (cpuCoreCount > 4) cpuCoreCount = 4;

            ExecutorService unchangedCollectorService = new NamedThreadPool(cpuCoreCount, "AcmeUnchangedContext");

            // Each task has its own timeout, and exceptionally turns any failure or timeout into a
            // normal null result, so allOf below completes normally. orTimeout does not interrupt
            // the task, which may keep running and write keys later.
            CompletableFuture<Void> addStaticParams = CompletableFuture.runAsync(this::addStaticParams, unchangedCollectorService)
                    .orTimeout(4, TimeUnit.SECONDS)
                    .exceptionally((throwable) -> {
                        LogWriter.getDefault().error(throwable);
                        return null;
                    });

            CompletableFuture<Void> getSystemCollector = CompletableFuture.runAsync(this::collectSystemContext, unchangedCollectorService)
                    .orTimeout(10, TimeUnit.SECONDS)
                    .exceptionally((throwable) -> {
                        LogWriter.getDefault().error(throwable);
                        return null;
                    });

            CompletableFuture<Void> getDeviceCollector = CompletableFuture.runAsync(this::collectDeviceContext, unchangedCollectorService)
                    .orTimeout(12, TimeUnit.SECONDS)
                    .exceptionally((throwable) -> {
                        LogWriter.getDefault().errorWithMessage(throwable, "Device Context");
                        return null;
                    });

            CompletableFuture<Void> getListenerCollector = CompletableFuture.runAsync(this::collectListenerContext, unchangedCollectorService)
                    .orTimeout(8, TimeUnit.SECONDS)
                    .exceptionally((throwable) -> {
                        LogWriter.getDefault().error(throwable);
                        return null;
                    });

            try {
                // Waits at most 14 s overall, slightly more than the longest single timeout of 12
                // s. A timeout is logged and collection goes on with whatever has arrived.
                CompletableFuture.allOf(
                        addStaticParams,
                        getSystemCollector,
                        getDeviceCollector,
                        getListenerCollector
                ).get(14L, TimeUnit.SECONDS);

            } catch (Exception e) {
                LogWriter.getDefault().error(e);
            } finally {
                // shutdown stops new work but lets tasks still running finish, so late puts can
                // still land in the map.
                unchangedCollectorService.shutdown();
            }
        }
    }

    /**
     * Blocks the caller for at most 500 ms while fetchIdfa looks up the advertising id on its own
     * one-thread pool. If the wait expires, this returns while the fetch continues and may write
     * the key later.
     */
    public final void collectIdfa() {

        if (nativeUtils.isAvailable()) {
            final CountDownLatch latch = new CountDownLatch(1);
            // The map key is looked up from the native helper rather than written in the code; the
            // same key is used by every branch of fetchIdfa.
            final String awgKey = nativeUtils.getKeyValue("db");

            final ExecutorService executorService = new NamedThreadPool(1, "IDFAThread");
            executorService.execute(() -> fetchIdfa(awgKey, latch, executorService));


            try {
                latch.await(500, TimeUnit.MILLISECONDS);
            } catch (Exception ignore) {
                // The pool is shut down here only if the wait itself throws; otherwise fetchIdfa
                // shuts it down when done.
                executorService.shutdown();
            }
        }
    }

    /**
     * Writes exactly one value under awgKey on each normal path. The in-app provider gives the id,
     * or "error" when it is null or empty. The androidx client gives the id, or "error" when it is
     * empty. Failing both checks, the provider is still tried and "disabled" is written if it
     * throws. Any other exception writes "error".
     */
    private void fetchIdfa(final String awgKey, final CountDownLatch latch, ExecutorService executorService) {
        try {

            if (DeviceUtils.hasAdvertisingIdProvider(context)) {
                AdvertisingIdProvider.AdvertisingIdInfo id = AdvertisingIdProvider.getAdvertisingIdInfo(context);
                if (id.getId() != null && id.getId().length() != 0) {
                    put(awgKey, id.getId());
                } else {
                    put(awgKey, "error");
                }
            } else if (DeviceUtils.isAndroidxAdvertisingIdSupported() && AdvertisingIdClient.isAdvertisingIdProviderAvailable(context)) {
                // Future.get blocks this pool thread until the androidx lookup finishes; it is not
                // bounded by the 500 ms wait in collectIdfa.
                Future<AdvertisingIdInfo> info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                info.get().getId();
                if (info.get().getId().length() == 0) {
                    put(awgKey, "error");
                } else {
                    put(awgKey, info.get().getId());
                }
            } else {
                try {
                    AdvertisingIdProvider.AdvertisingIdInfo advertisingID = AdvertisingIdProvider.getAdvertisingIdInfo(context);
                    put(awgKey, advertisingID.getId());
                } catch (Exception e1) {
                    put(awgKey, "disabled");
                }
            }
        } catch (Exception e) {
            put(awgKey, "error");
            LogWriter.getDefault().error(e);
        }
        try {
            // Runs on every path, so the waiting caller is released and the one-thread pool is
            // shut down even after an error.
            latch.countDown();
            executorService.shutdown();
        } catch (Exception ignore) {
        }
    }

    /**
     * Runs on the unchanged-context pool. It first spends up to 500 ms on the advertising id, then
     * writes partner credentials, fixed version values and a product type under keys resolved by
     * the native helper.
     */
    private void addStaticParams() {

        collectIdfa();

        String partnerIdKey = nativeUtils.getKeyValue("cy");
        put(partnerIdKey, partnerId);

        String partnerKeyKey = nativeUtils.getKeyValue("cz");
        put(partnerKeyKey, partnerKey);

        String partnerSecretKey = nativeUtils.getKeyValue("da");
        put(partnerSecretKey, partnerSecret);

        String versionName = nativeUtils.getKeyValue("cu");
        put(versionName, "1.6.20");

        String versionCodeStr = nativeUtils.getKeyValue("cv");
        // Matches the default versionCode in SdkConfig.
        put(versionCodeStr, String.valueOf(1062000L));

        String productType = nativeUtils.getKeyValue("cx");
        // "fraud" matches none of the cases in resolveProductType, so the value stored is "lite".
        put(productType, resolveProductType("fraud"));
    }

    /**
     * Maps a case-insensitive name to a product label: null gives "lite", "full" gives "fraud",
     * "credit" and "creditChoice" keep their canonical spelling, and anything else gives "lite".
     * For example "CREDIT" gives "credit".
     */
    public final String resolveProductType(String productType) {

        if (productType == null) {
            return "lite";
        }

        try {
            if (productType.equalsIgnoreCase("full")) {
                return "fraud";
            } else if (productType.equalsIgnoreCase("credit")) {
                return "credit";
            } else if (productType.equalsIgnoreCase("creditChoice")) {
                return "creditChoice";
            } else {
                return "lite";
            }

        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * Merges this collector's whole result into the shared map.
     */
    private void collectSystemContext() {
        putAll(systemCollector.collect());
    }

    private void collectDeviceContext() {
        putAll(deviceCollector.collect());
    }

    private void collectListenerContext() {
        putAll(listenerCollector.collect());
    }

    /**
     * Collects the system context and the other contexts.
     */
    private void collectOtherContexts() {

        SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> start collecting system contexts");
        putAll(appCollector.collect());
        SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> end collecting system contexts");


        SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> start collecting other contexts");
        putAll(localeCollector.collectSettings());
        putAll(identityCollector.collect());
        putAll(sensorCollector.collect());
        putAll(staticCollector.collect());
        putAll(screenCollector.collectDetections());
        putAll(networkCollector.collectDisplays());
        SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> end collecting other contexts");
    }

    /**
     * Collects the unchanged contexts, logging the start and the end.
     */
    private void runUnchangedCollection() {

        SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> start collecting unchanged contexts");

        collectUnchangedContexts();

        SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> end collecting unchanged contexts");
    }

    /**
     * The method where all the contexts are collected asynchronously
     *
     * @return the collected data map
     */
    public ConcurrentMap<String, String> collectAllContexts() {

        ExecutorService executorService = new NamedThreadPool(2, "AcmeContextThread");

        CompletableFuture<Void> f = null;

        /* Collect device specific contexts in case they are not collected before */
        if (getData().size() <= 1) {
            // 14 s matches the inner overall wait in collectUnchangedContexts.
            f = CompletableFuture.runAsync(this::runUnchangedCollection, executorService)
                    .orTimeout(14, TimeUnit.SECONDS)
                    .exceptionally((throwable) -> {
                        SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> error collecting unchanged contexts");
                        return null;
                    });
        } else {

            /* Refresh the app context when enabled */
            if (unchangedEnabled) {
                // Runs synchronously on the calling thread before the other contexts are started.
                appCollector.refresh();
            }
        }

        CompletableFuture<Void> f1 = CompletableFuture.runAsync(this::collectOtherContexts, executorService)
                .orTimeout(12, TimeUnit.SECONDS)
                .exceptionally((throwable) -> {
                    SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> error collecting system/other contexts");
                    return null;
                });

        /* In case the unchanged contexts are being collected, wait for both collections */
        if (f != null) {

            try {
                // Up to 28 s in all. Both futures already absorb their own failures, so only a
                // timeout or interrupt of this wait reaches the catch, and it is logged and then
                // ignored.
                CompletableFuture.allOf(f1, f)
                        .exceptionally((throwable) -> {
                            return null;
                        })
                        .get(28, TimeUnit.SECONDS);
                SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> end collecting all contexts");
            } catch (Exception ex) {
                SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> timeout collecting all contexts");
            }
        } else {

            /* The unchanged contexts are already collected; wait for the other contexts only */
            try {
                // Only the 12 s other-context task is waited on here.
                CompletableFuture.allOf(f1)
                        .exceptionally((throwable) -> {
                            return null;
                        })
                        .get(12, TimeUnit.SECONDS);
                SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> end collecting all contexts");
            } catch (Exception ex) {
                SdkLogger.getInstance(AppContext.logLevel).info("ACME FP PROCESS -> timeout collecting all contexts");
            }
        }

        // The pool is not awaited, so tasks that ran past their timeout may still add keys after
        // the map is returned.
        executorService.shutdown();
        return getData();
    }

    public void registerListener(ListenerEvent event) {

        // listenerCollector is a final field but can be null if passed so to the constructor;
        // create always supplies one.
        if (listenerCollector != null) {
            listenerCollector.addListener(event);
        }
    }

    public void releaseListener() {

        if (listenerCollector != null) {
            listenerCollector.release();
        }
    }

    public void setDebugMode(boolean enabled) {
    }

    /**
     * Factory that builds every sub-collector on the given nativeUtils and a fresh
     * ConcurrentHashMap, so the first collectAllContexts call runs the unchanged collection. A
     * single StaticContextCollector is shared by the static and app collectors. Pool sizes for the
     * device and app collectors come from DeviceUtils.getThreadCount.
     */
    public static FingerprintCollector create(
            Context context,
            String partnerId,
            String partnerKey,
            String partnerSecret,
            String awgKey,
            NativeUtils nativeUtils,
            boolean loggerEnabled,
            boolean unchangedEnabled,
            PrefStore storage,
            List<ActivityHolder> activities
    ) {

        StaticContextCollector staticContextCollector = new StaticContextCollector(context, loggerEnabled, nativeUtils);
        NamedThreadPool deviceCollectorService = new NamedThreadPool(DeviceUtils.getThreadCount("Device"), "DeviceContextThread");
        NamedThreadPool appCollectorService = new NamedThreadPool(DeviceUtils.getThreadCount("App"), "AppContextThread");
        ServiceHandle serviceHandle = new ServiceHandle(context);
        ConcurrentMap<String, String> data = new ConcurrentHashMap<>();

        return new FingerprintCollector(
                context,
                partnerId,
                partnerKey,
                partnerSecret,
                data,
                new AppInfoCollector(context, nativeUtils, storage, appCollectorService),
                new DeviceContextCollector(context, serviceHandle, deviceCollectorService, nativeUtils),
                staticContextCollector,
                new AppContextCollector(context, staticContextCollector, awgKey, nativeUtils),
                new IdentityContextCollector(context, nativeUtils),
                new HookDetectionCollector(nativeUtils),
                new DisplayInfoCollector(context, nativeUtils),
                new EnvironmentCollector(context, nativeUtils),
                new ListenerContextCollector(context, nativeUtils),
                new SystemSettingsCollector(context, nativeUtils),
                new NativeBridge(nativeUtils),
                unchangedEnabled,
                activities

        );
    }
}
