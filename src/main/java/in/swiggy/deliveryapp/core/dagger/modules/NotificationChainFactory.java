/*
 * Assembles a NotificationChain from nine notification formatters or parsers plus a ProfileConfig,
 * each held as a Provider until needed. Control runs get() to proxyProvideNotificationFormatter,
 * which unwraps every Provider, then to provideNotificationFormatter, which calls the module and
 * rejects a null result. Arguments travel strictly by position through all three layers. Several
 * field names differ from their types: expiryFormatterProvider holds a TtlFormatter,
 * sourceFormatterProvider an FcmChannelFormatter and updateFormatterProvider a
 * NotificationFlagFormatter. Because of this, any reordering or new dependency has to be matched
 * by type in the constructor, create, both static methods and get() together.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.formatter.NotificationChain;
import in.swiggy.deliveryapp.core.formatter.notification.DeepLinkFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.FcmChannelFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.JsonPayloadFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.KnowNuggetsFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.MessageFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.NotificationFlagFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.NotificationPayloadParser;
import in.swiggy.deliveryapp.core.formatter.notification.NotificationTitleFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.TtlFormatter;

import javax.inject.Provider;

/**
 * Supplies a NotificationChain by handing ten formatter and config dependencies to
 * NotificationModule.provideNotificationFormatter. Nothing is cached here, so each get()
 * yields whatever that module method returns for freshly resolved dependencies.
 */
public final class NotificationChainFactory implements Provider<NotificationChain> {
  public final NotificationModule module;

  public final Provider<TtlFormatter> expiryFormatterProvider;

  public final Provider<FcmChannelFormatter> sourceFormatterProvider;

  public final Provider<NotificationFlagFormatter> updateFormatterProvider;

  /**
   * Typed KnowNuggetsFormatter, the type ActionFormatterFactory supplies; which Provider actually
   * fills this field is decided by whoever calls create or the constructor.
   */
  public final Provider<KnowNuggetsFormatter> actionFormatterProvider;

  public final Provider<MessageFormatter> messageFormatterProvider;

  public final Provider<JsonPayloadFormatter> metadataFormatterProvider;

  public final Provider<NotificationTitleFormatter> titleFormatterProvider;

  public final Provider<DeepLinkFormatter> deepLinkFormatterProvider;

  /**
   * Its type is NotificationPayloadParser rather than a formatter; it fills the ninth argument
   * position of the module call.
   */
  public final Provider<NotificationPayloadParser> pushNotificationV2FormatterProvider;

  /**
   * The only non-formatter input, a ProfileConfig, which is passed last at every layer.
   */
  public final Provider<ProfileConfig> deProfileManagerProvider;

  /**
   * Only stores references and calls no Provider, so building the factory triggers no dependency
   * construction.
   */
  public NotificationChainFactory(NotificationModule module,
      Provider<TtlFormatter> expiryFormatterProvider,
      Provider<FcmChannelFormatter> sourceFormatterProvider,
      Provider<NotificationFlagFormatter> updateFormatterProvider,
      Provider<KnowNuggetsFormatter> actionFormatterProvider,
      Provider<MessageFormatter> messageFormatterProvider,
      Provider<JsonPayloadFormatter> metadataFormatterProvider,
      Provider<NotificationTitleFormatter> titleFormatterProvider,
      Provider<DeepLinkFormatter> deepLinkFormatterProvider,
      Provider<NotificationPayloadParser> pushNotificationV2FormatterProvider,
      Provider<ProfileConfig> deProfileManagerProvider) {
    this.module = module;
    this.expiryFormatterProvider = expiryFormatterProvider;
    this.sourceFormatterProvider = sourceFormatterProvider;
    this.updateFormatterProvider = updateFormatterProvider;
    this.actionFormatterProvider = actionFormatterProvider;
    this.messageFormatterProvider = messageFormatterProvider;
    this.metadataFormatterProvider = metadataFormatterProvider;
    this.titleFormatterProvider = titleFormatterProvider;
    this.deepLinkFormatterProvider = deepLinkFormatterProvider;
    this.pushNotificationV2FormatterProvider = pushNotificationV2FormatterProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
  }

  public static NotificationChainFactory create(NotificationModule module,
      Provider<TtlFormatter> expiryFormatterProvider,
      Provider<FcmChannelFormatter> sourceFormatterProvider,
      Provider<NotificationFlagFormatter> updateFormatterProvider,
      Provider<KnowNuggetsFormatter> actionFormatterProvider,
      Provider<MessageFormatter> messageFormatterProvider,
      Provider<JsonPayloadFormatter> metadataFormatterProvider,
      Provider<NotificationTitleFormatter> titleFormatterProvider,
      Provider<DeepLinkFormatter> deepLinkFormatterProvider,
      Provider<NotificationPayloadParser> pushNotificationV2FormatterProvider,
      Provider<ProfileConfig> deProfileManagerProvider) {
    return new NotificationChainFactory(module, expiryFormatterProvider, sourceFormatterProvider, updateFormatterProvider, actionFormatterProvider, messageFormatterProvider, metadataFormatterProvider, titleFormatterProvider, deepLinkFormatterProvider, pushNotificationV2FormatterProvider, deProfileManagerProvider);
  }

  public static NotificationChain proxyProvideNotificationFormatter(
      NotificationModule instance, Provider<TtlFormatter> expiryFormatterProvider,
      Provider<FcmChannelFormatter> sourceFormatterProvider,
      Provider<NotificationFlagFormatter> updateFormatterProvider,
      Provider<KnowNuggetsFormatter> actionFormatterProvider,
      Provider<MessageFormatter> messageFormatterProvider,
      Provider<JsonPayloadFormatter> metadataFormatterProvider,
      Provider<NotificationTitleFormatter> titleFormatterProvider,
      Provider<DeepLinkFormatter> deepLinkFormatterProvider,
      Provider<NotificationPayloadParser> pushNotificationV2FormatterProvider,
      Provider<ProfileConfig> deProfileManagerProvider) {
    // All ten Providers are resolved in argument order before the module is called. If any one
    // throws, the module method is never reached and no partial chain is kept.
    return provideNotificationFormatter(instance, expiryFormatterProvider.get(), sourceFormatterProvider.get(), updateFormatterProvider.get(), actionFormatterProvider.get(), messageFormatterProvider.get(), metadataFormatterProvider.get(), titleFormatterProvider.get(), deepLinkFormatterProvider.get(), pushNotificationV2FormatterProvider.get(), deProfileManagerProvider.get());
  }

  public static NotificationChain provideNotificationFormatter(
      NotificationModule instance, TtlFormatter expiryFormatter,
      FcmChannelFormatter sourceFormatter, NotificationFlagFormatter updateFormatter,
      KnowNuggetsFormatter actionFormatter, MessageFormatter messageFormatter,
      JsonPayloadFormatter metadataFormatter, NotificationTitleFormatter titleFormatter,
      DeepLinkFormatter deepLinkFormatter, NotificationPayloadParser pushNotificationV2Formatter,
      ProfileConfig deProfileManager) {
    // The module receives the values in the same order as this method's parameters. checkNotNull
    // returns the module's object unchanged when it is non-null and otherwise throws
    // NullPointerException with the message.
    return Preconditions.checkNotNull(instance.provideNotificationFormatter(expiryFormatter, sourceFormatter, updateFormatter, actionFormatter, messageFormatter, metadataFormatter, titleFormatter, deepLinkFormatter, pushNotificationV2Formatter, deProfileManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NotificationChain get() {
    // Each call re-enters the whole chain, so two get() calls mean two module calls and twenty
    // Provider.get() calls in total.
    return proxyProvideNotificationFormatter(module, expiryFormatterProvider, sourceFormatterProvider, updateFormatterProvider, actionFormatterProvider, messageFormatterProvider, metadataFormatterProvider, titleFormatterProvider, deepLinkFormatterProvider, pushNotificationV2FormatterProvider, deProfileManagerProvider);
  }
}
