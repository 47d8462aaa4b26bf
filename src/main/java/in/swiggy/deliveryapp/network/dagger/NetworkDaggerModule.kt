/*
 * Builds the app's HTTP stack. providesOkHttpClient derives a client from a given base, with a
 * fixed interceptor order, 10-second timeouts and redirects turned off. The Retrofit providers
 * combine a client and Gson into RxJava2-capable service proxies. providesCloudinaryApiService
 * forks its own builder from the passed client, while providesDeliveryService uses the passed
 * client unchanged. Base URLs come from JVM system properties with hard-coded fallbacks, so those
 * properties must be set before these methods run.
 */
package `in`.swiggy.deliveryapp.network.dagger

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.network.CloudinaryApiService
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.constants.Constants
import `in`.swiggy.deliveryapp.network.interceptors.NetworkFailureAutoRetryInterceptor
import `in`.swiggy.deliveryapp.network.interceptors.NetworkFailureInterceptor
import `in`.swiggy.deliveryapp.network.interceptors.NetworkSamplerInterceptor
import `in`.swiggy.deliveryapp.network.tls.TLSEnabler
import timber.log.Timber
import okhttp3.EventListener
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class NetworkDaggerModule {

	companion object {
		private val TAG = NetworkDaggerModule::class.java.canonicalName

		const val OKHTTP_CLIENT_NAME = "deOkhttpClient"

		const val APP_INTERCEPTORS_LIST = "appInterceptorsList"
		const val INTERCEPTOR_NETWORK_FAILURE = "networkFailureInterceptor"
		const val INTERCEPTOR_NETWORK_SAMPLER = "networkSamplerInterceptor"

		const val APP_NETWORK_EVENT_LISTENER = "appNetworkEventListener"

		const val CLOUDINARY_SERVICE_INTERCEPTORS_LIST = "cloudinaryServiceInterceptorsList"

		/**
		 * providesOkHttpClient applies these to connect, write and read, replacing whatever the
		 * incoming client had.
		 */
		private const val CONNECT_TIME_OUT_IN_SECONDS = 10L
		private const val READ_TIME_OUT_IN_SECONDS = 10L
		private const val WRITE_TIME_OUT_IN_SECONDS = 10L

		private const val DEBUG_CONNECT_TIME_OUT_IN_SECONDS = 120L
		private const val DEBUG_READ_TIME_OUT_IN_SECONDS = 120L
		private const val DEBUG_WRITE_TIME_OUT_IN_SECONDS = 120L

		/**
		 * Replaces only the write timeout on the Cloudinary client; its connect and read timeouts
		 * stay as the passed client has them.
		 */
		private const val CLOUDINARY_WRITE_TIMEOUT_IN_SECONDS = 15L
	}


	/**
	 * returns a list of interceptors which are added to the OkHttp client.
	 */
	fun getOkHttpClientInterceptors(): List<Interceptor> = ArrayList()

	fun providesCloudinaryApiService(
					contextUtils: ContextUtils,
					okHttpClient: OkHttpClient,
					interceptorsList: ArrayList<Interceptor>,
					gson: Gson
	): CloudinaryApiService {
		// newBuilder keeps the passed client's settings and shares its connection pool and
		// dispatcher, so changes made here leave that client itself untouched.
		val okHttpClientBuilder = okHttpClient.newBuilder()
		okHttpClientBuilder.writeTimeout(CLOUDINARY_WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)

		if (interceptorsList.isNotEmpty()) {
			okHttpClientBuilder.interceptors().addAll(interceptorsList)
		}
		// The signing-token host comes from the "deliveryapp.stores_url" setting when one is given.
		System.getProperty("deliveryapp.stores_url")?.toHttpUrlOrNull()?.let { stores ->
			okHttpClientBuilder.addInterceptor { chain ->
				val url = chain.request().url
				// Only requests to host stores.example are rebuilt, with scheme, host and port
				// taken from the setting and path and query kept; a setting that does not parse as
				// a URL adds no interceptor at all.
				chain.proceed(if (url.host != "stores.example") chain.request() else chain.request().newBuilder()
						.url(url.newBuilder().scheme(stores.scheme).host(stores.host).port(stores.port).build()).build())
			}
		}

		// Retrofit throws if the base URL cannot be parsed, so a malformed
		// deliveryapp.cloudinary_url fails here rather than on the first call.
		val retrofit = Retrofit.Builder()
						.baseUrl(System.getProperty("deliveryapp.cloudinary_url") ?: "https://api.cloudinary.com/")
						.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
						.addConverterFactory(GsonConverterFactory.create(gson))
						.client(okHttpClientBuilder.build())
						.build()
		return retrofit.create(CloudinaryApiService::class.java)
	}

	fun providesDeliveryService(
					gson: Gson,
					okHttpClient: OkHttpClient,
					contextUtils: ContextUtils
	): IDeliveryService {
		// The host comes from the "deliveryapp.backend_url" setting when one is given.
		val baseUrl: String = System.getProperty("deliveryapp.backend_url") ?: "https://backend.example"
		Timber.d("$#$#$# delivery host from n/w $baseUrl")
		// The passed client is used as is, so timeouts and interceptors are whatever that client
		// already carries.
		val retrofit = Retrofit.Builder()
						.baseUrl(baseUrl)
						.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
						.addConverterFactory(GsonConverterFactory.create(gson))
						.client(okHttpClient)
						.build()
		return retrofit.create(IDeliveryService::class.java)
	}

	fun providesNetworkClient(
					okHttpClient: OkHttpClient,
					contextUtils: ContextUtils
	): INetworkClient = NetworkClientImpl(okHttpClient, contextUtils)

	fun providesNetworkFailureInterceptor(
					contextUtils: ContextUtils
	): Interceptor = NetworkFailureInterceptor(contextUtils)

	fun providesNetworkSamplerInterceptor(
					networkSampler: ConnectionQualitySampler
	): Interceptor = NetworkSamplerInterceptor(networkSampler)

	fun providesOkHttpClient(
					okHttpClient: OkHttpClient,
					gzipInterceptor: Interceptor,
					interceptorsList: ArrayList<Interceptor>,
					networkSamplerInterceptor: Interceptor,
					networkEventListenerFactory: EventListener.Factory
	): OkHttpClient {
		val okHttpClientBuilder = okHttpClient.newBuilder()
		// Application interceptors run in the order they are added: gzip, then the given list,
		// then auto-retry, then getOkHttpClientInterceptors, then the sampler.
		okHttpClientBuilder.interceptors().add(gzipInterceptor)
		if (interceptorsList.isNotEmpty()) {
			okHttpClientBuilder.interceptors().addAll(interceptorsList)
		}
		okHttpClientBuilder.interceptors().add(NetworkFailureAutoRetryInterceptor(Constants.AUTO_RETRY_MAX_LIMIT))

		val builder = okHttpClientBuilder
                        .connectTimeout(CONNECT_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                        .writeTimeout(WRITE_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(READ_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
		builder.apply {
			interceptors().addAll(getOkHttpClientInterceptors())
			// Because it is added after the retry interceptor, it sits inside it and runs once for
			// each proceed call that interceptor makes.
			interceptors().add(networkSamplerInterceptor)
			// Redirect responses, whether plain or across schemes, are handed back to callers
			// instead of being followed.
			followRedirects(false)
			followSslRedirects(false)
			eventListenerFactory(networkEventListenerFactory)
		}

		// build runs after TLSEnabler has had the builder, so whatever it sets applies to the
		// returned client.
		return TLSEnabler.enableTls12OnPreLollipop(builder).build()
	}
}
