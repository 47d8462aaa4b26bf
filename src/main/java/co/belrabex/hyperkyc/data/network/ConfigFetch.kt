/*
 * Fetches the app's JSON configs (countries, capture-SDK settings, workflow colours) and parses
 * them with the Gson passed in. Each fetch builds a path under one root, and getBody reads it
 * through apiGet's cached client. That client sends the request to the config server and keeps the
 * path. A failed request, a null body or JSON that doesn't parse is thrown to the caller.
 */
package co.belrabex.hyperkyc.data.network

import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import co.belrabex.hyperkyc.core.hv.models.HSUIConfig
import co.belrabex.hyperkyc.data.models.KycCountry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Only the path under this root matters: onConfigServer replaces its scheme, host and port on
 * every request.
 */
private const val CONFIG_ROOT =
    "https://s3-ap-south-1.amazonaws.com/hv-central-config/audit-portal/prod/workflow-builder"

/**
 * Rethrows apiGet's failure; use closes the response once its body has been read as a string.
 */
private fun getBody(url: String, cacheDir: File): String =
    apiGet(url, cacheDir).getOrThrow().use { it.body!!.string() }

/** The countries the app serves. */
internal fun fetchKycCountries(gson: Gson, appId: String, cacheDir: File): List<KycCountry> =
    gson.fromJson(
        getBody("$CONFIG_ROOT/countries/appIds/$appId/countries.json", cacheDir),
        object : TypeToken<List<KycCountry>>() {}.type
    )

/** The capture SDK's settings for the app. */
internal fun fetchHSRemoteConfig(gson: Gson, appId: String, cacheDir: File): HSRemoteConfig =
    gson.fromJson(getBody("$CONFIG_ROOT/remote_configs/appIds/$appId/remote_config.json", cacheDir), HSRemoteConfig::class.java)

/** The workflow's colours. */
internal fun fetchUIColorConfig(gson: Gson, appId: String, workflowId: String, cacheDir: File): HSUIConfig =
    gson.fromJson(
        getBody("$CONFIG_ROOT/text_ui_configs/appIds/$appId/${workflowId}_ui_config.json", cacheDir),
        UiColorConfigTypeToken().type
    )
