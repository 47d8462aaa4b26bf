package `in`.swiggy.l10n.library.service

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiService {

    val agentApi: L10nAgentApi

    init {
        val builder = Retrofit.Builder()
        // SYNC_BASE_URL must be set before the first getInstance call, or this throws
        // NullPointerException.
        agentApi = builder.baseUrl(SYNC_BASE_URL!!).addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getLoggingClient().build())
            .build().create(L10nAgentApi::class.java)

    }

    private fun getLoggingClient(): OkHttpClient.Builder {
        val interceptor = HttpLoggingInterceptor()
        // BASIC logs only the request line and response status for every call.
        interceptor.level = HttpLoggingInterceptor.Level.BASIC

        val builder = OkHttpClient.Builder()
        builder.addInterceptor(interceptor)

        return builder
    }

    companion object {
        @JvmField
        var SYNC_BASE_URL: String? = null

        private var apiService: ApiService? = null
        private var apiServiceBaseUrl: String? = null

        /**
         * Builds the instance on first use and returns the same one afterwards, until an agent
         * sets another base URL.
         */
        @JvmStatic
        fun getInstance(): ApiService {
            if (apiService == null || apiServiceBaseUrl != SYNC_BASE_URL) {
                apiService = ApiService()
                apiServiceBaseUrl = SYNC_BASE_URL
            }
            return apiService!!
        }
    }


}
