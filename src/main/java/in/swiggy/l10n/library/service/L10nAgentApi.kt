/*
 * Retrofit declaration of the call that fetches one domain's templates for a locale, suspending
 * until the Response arrives.
 */
package `in`.swiggy.l10n.library.service

import `in`.swiggy.l10n.library.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface L10nAgentApi {
    /**
     * The leading slash resolves against the base URL's host root, dropping any path the base URL
     * holds.
     */
    @GET("/api/v1/client/domain/{domain}/{locale}/templates")
    suspend fun getDomain(
        @Path("domain") domain: String,
        @Path("locale") locale: String,
        @Query("timestamp") timestamp: String,
        @Header("x-client-id") userid: String
    ): Response
}
