/*
 * Wraps each call in connection-quality sampling, ticking the sampler before the request proceeds
 * and refreshing bandwidth after the response returns.
 */
package `in`.swiggy.deliveryapp.network.interceptors

import `in`.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler
import okhttp3.Interceptor
import okhttp3.Response

class NetworkSamplerInterceptor(val networkSampler: ConnectionQualitySampler) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    networkSampler.onSampleTick()
    val apiResponse = chain.proceed(chain.request())
    networkSampler.refreshBandwidth()
    return apiResponse
  }

}
