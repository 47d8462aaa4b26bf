/*
 * Supplies a LazySyncQueue built by SyncModule.provideLazySyncService from a LazyStatusDao, a
 * ProfileConfig, a WorkScheduler and a SchedulerProvider. The four dependency Providers are stored
 * at construction and read only when get() runs. get() goes through the static
 * provideLazySyncService, which resolves them, and then to proxyProvideLazySyncService, which
 * calls the module and throws a NullPointerException if it returns null. Nothing is memoized, so
 * whether callers share one queue depends on what the module method returns, not on this class.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.work.external.WorkScheduler;

/**
 * Supplies LazySyncQueue from SyncModule.provideLazySyncService. JobSyncServiceFactory also takes a
 * Provider<LazySyncQueue> and resolves it for every JobSyncService it builds. So every
 * JobSyncService build also resolves a LazySyncQueue first.
 */
public final class LazySyncServiceFactory implements Provider<LazySyncQueue>
{
    /**
     * Holds the module whose provideLazySyncService does the actual construction; it is used on
     * every get(), not just once.
     */
    public final SyncModule module;
    public final Provider<LazyStatusDao> lazySyncInfoDaoProvider;
    public final Provider<ProfileConfig> deProfileManagerProvider;
    public final Provider<WorkScheduler> externalWorkManagerProvider;
    public final Provider<SchedulerProvider> rxSchedulersProvider;

    public LazySyncServiceFactory(SyncModule module, Provider<LazyStatusDao> lazySyncInfoDaoProvider, Provider<ProfileConfig> deProfileManagerProvider, Provider<WorkScheduler> externalWorkManagerProvider, Provider<SchedulerProvider> rxSchedulersProvider)
    {
        this.module = module;
        this.lazySyncInfoDaoProvider = lazySyncInfoDaoProvider;
        this.deProfileManagerProvider = deProfileManagerProvider;
        this.externalWorkManagerProvider = externalWorkManagerProvider;
        this.rxSchedulersProvider = rxSchedulersProvider;
    }

    public static LazySyncServiceFactory create(SyncModule module, Provider<LazyStatusDao> lazySyncInfoDaoProvider, Provider<ProfileConfig> deProfileManagerProvider, Provider<WorkScheduler> externalWorkManagerProvider, Provider<SchedulerProvider> rxSchedulersProvider)
    {
        return new LazySyncServiceFactory(module, lazySyncInfoDaoProvider, deProfileManagerProvider, externalWorkManagerProvider, rxSchedulersProvider);
    }

    public static LazySyncQueue provideLazySyncService(SyncModule instance, Provider<LazyStatusDao> lazySyncInfoDaoProvider, Provider<ProfileConfig> deProfileManagerProvider, Provider<WorkScheduler> externalWorkManagerProvider, Provider<SchedulerProvider> rxSchedulersProvider)
    {
        // Each dependency is fetched from its Provider on every call, in parameter order. A
        // provider that builds new objects therefore yields new ones for each queue request.
        return proxyProvideLazySyncService(instance, lazySyncInfoDaoProvider.get(), deProfileManagerProvider.get(), externalWorkManagerProvider.get(), rxSchedulersProvider.get());
    }

    public static LazySyncQueue proxyProvideLazySyncService(SyncModule instance, LazyStatusDao lazySyncInfoDao, ProfileConfig deProfileManager, WorkScheduler externalWorkManager, SchedulerProvider rxSchedulers)
    {
        // Preconditions.checkNotNull returns a non-null value unchanged, so the module's queue
        // passes through as is. A null becomes a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.provideLazySyncService(lazySyncInfoDao, deProfileManager, externalWorkManager, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LazySyncQueue get()
    {
        return provideLazySyncService(this.module, this.lazySyncInfoDaoProvider, this.deProfileManagerProvider, this.externalWorkManagerProvider, this.rxSchedulersProvider);
    }
}
