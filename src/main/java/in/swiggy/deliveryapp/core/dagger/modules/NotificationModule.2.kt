package `in`.swiggy.deliveryapp.core.dagger.modules

import android.content.Context
import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.formatter.NotificationChain
import `in`.swiggy.deliveryapp.core.formatter.notification.DeepLinkFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.DutyStatusFlagFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.FcmChannelFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.JsonPayloadFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.KnowNuggetsFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.MessageFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.NotificationFlagFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.NotificationPayloadParser
import `in`.swiggy.deliveryapp.core.formatter.notification.NotificationTitleFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.TtlFormatter

class NotificationModule {

    /**
     * NotificationChain takes its formatters by position, in its own order: action, metadata,
     * message, title, expiry, source, update, deep link, duty status, then the payload parser.
     * This parameter list is in a different order, so edit against the NotificationChain
     * constructor.
     */
    fun provideNotificationFormatter(
        expiryFormatter: TtlFormatter,
        sourceFormatter: FcmChannelFormatter,
        updateFormatter: NotificationFlagFormatter,
        actionFormatter: KnowNuggetsFormatter,
        messageFormatter: MessageFormatter,
        metadataFormatter: JsonPayloadFormatter,
        titleFormatter: NotificationTitleFormatter,
        deepLinkFormatter: DeepLinkFormatter,
        pushNotificationV2Formatter: NotificationPayloadParser,
        deProfileManager: ProfileConfig
    ): NotificationChain = NotificationChain(
        actionFormatter,
            metadataFormatter,
            messageFormatter,
            titleFormatter,
            expiryFormatter,
            sourceFormatter,
            updateFormatter,
            deepLinkFormatter,
            DutyStatusFlagFormatter(deProfileManager),
            pushNotificationV2Formatter
    )

    fun provideActionFormatter(): KnowNuggetsFormatter = KnowNuggetsFormatter()

    fun provideDeepLinkFormatter(): DeepLinkFormatter = DeepLinkFormatter()

    fun provideExpiryFormatter(): TtlFormatter = TtlFormatter()

    /**
     * Message and title are the only formatters that need the application Context.
     */
    fun provideMessageFormatter(appContext: Context): MessageFormatter = MessageFormatter(appContext)

    fun provideMetadataFormatter(): JsonPayloadFormatter = JsonPayloadFormatter()

    fun provideSourceFormatter(): FcmChannelFormatter = FcmChannelFormatter()

    fun provideTitleFormatter(appContext: Context): NotificationTitleFormatter = NotificationTitleFormatter(appContext)

    fun provideUpdateFormatter(): NotificationFlagFormatter = NotificationFlagFormatter()

    /**
     * The only formatter built with Gson.
     */
    fun providePushNotificationV2Formatter(gson: Gson): NotificationPayloadParser =
        NotificationPayloadParser(gson)

}
