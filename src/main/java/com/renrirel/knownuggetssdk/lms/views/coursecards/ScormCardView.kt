/*
 * Shows a SCORM course inside a WebView card. setCardData triggers prepareScorm, which looks for
 * the extracted launch file under filesDir/knowScorm and downloads or unzips the package when it
 * is missing; otherwise it calls setScorm to configure the WebView and load the launch page.
 * Download and extraction progress arrive as ScormFileDownloadEvent over EventBus; these events
 * drive the progress dialog, and an extraction that reaches 100 goes down the same setScorm path.
 * When a page finishes loading, the user's saved responses are read from Firebase and passed, with
 * a Base64 user payload, to the page's playSCORM function; a 10-second timeout starts the player
 * without saved responses instead. The page reports progress and completion through a JavaScript
 * interface, and saveProgress writes each report to Firebase and queues it as an RPC request.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import bolts.CancellationToken
import bolts.CancellationTokenSource
import bolts.Task
import bolts.TaskCompletionSource

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.R
import com.renrirel.knownuggetssdk.utils.GsonWrapper
import com.renrirel.knownuggetssdk.utils.NetworkUtils
import com.renrirel.knownuggetssdk.utils.SessionHelper
import com.newrelic.agent.android.instrumentation.Instrumented

import app.map.MapAccessors.reader.getMap
import app.map.MapAccessors.reader.getString
import app.map.MapAccessors.reader.getStringOrDefault

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

import events.ScormFileDownloadEvent

import downloader.ScormDownloader

import java.io.File
import java.io.FileInputStream
import java.net.URI
import java.util.Calendar
import java.util.HashMap

import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory

/**
 * This class is responsible for loading up the scorm card
 */
class ScormCardView : BaseCardView, ScormDownloader.ScormDownloaderListeners {

    /**
     * Created by showProgressDialog on the first call whose progress is not 100, and dismissed
     * when a later call reports 100 while progressBar is still set.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Found via R.id.scormWebview in prepareScorm; configureWebView and playScorm dereference it
     * with !!, so prepareScorm must run first.
     */
    private var scormWebView: WebView? = null
    /**
     * Non-null only while a dialog built by showProgressDialog is in use; it is reset to null on
     * the 100% dismissal, so the next non-100 call builds a fresh dialog.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Set at the end of prepareScorm unless it returned early or threw, and sent as sessionStart
     * with every saveProgress event; it stays 0 otherwise.
     */
    private var sessionStartTime: Long = 0

    /**
     * Public accessor over scormWebView, used by the JavaScript interface callbacks and by the
     * progress continuation in onPageFinished.
     */
    var mScormWv: WebView?
        get() = scormWebView
        set(mScormWv) {
            scormWebView = mScormWv
        }

    /**
     * Reads the three payload strings on the calling thread and runs configureWebView on the UI
     * thread, since the WebView must be touched there; the context must be an Activity or the cast
     * throws.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setScorm(payLoadMap: HashMap<String, Any>?) {
        // A null map makes all three values null; configureWebView then skips loading entirely,
        // but it still installs both clients.
        val scormFilePath = payLoadMap?.getStringOrDefault("filePath", "")
        val launchFile = payLoadMap?.getStringOrDefault("launchFile", "")
        val externalUrl = payLoadMap?.getStringOrDefault("url", "")
        val view = this
        (context as Activity).runOnUiThread { configureWebView(
            view, launchFile, scormFilePath, externalUrl
        ) }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(
        view: ScormCardView,
        launchFile: String?,
        scormFilePath: String?,
        externalUrl: String?
    ) {

        val webView = scormWebView!!

        val context = context
        // Page scripts see this object as KnowJSInterface; it is visible to pages loaded after
        // this call, which is why it is added before any loadUrl below.
        webView.addJavascriptInterface(
            ScormJavascriptInterface(context), "KnowJSInterface"
        )
        val webSettings = webView.settings
        webSettings.domStorageEnabled = true

        // Pages are fetched fresh on each load rather than from the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // ENABLING LOCAL FILE ACCESS
        webSettings.allowFileAccess = true
        // File pages may read other file URLs, such as the unpacked package's assets, while
        // universal access from file URLs stays off.
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowFileAccessFromFileURLs = true
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(false)
        webSettings.loadsImagesAutomatically = true
        webSettings.useWideViewPort = false
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.setGeolocationEnabled(false)
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.mediaPlaybackRequiresUserGesture = false
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webSettings.setDatabaseEnabled(true)
        // Web SQL data is kept in a private app directory obtained with getDir and mode 0.
        val databasePath = context.getDir("database", 0).path
        webSettings.setDatabasePath(databasePath)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onExceededDatabaseQuota(
                url: String,
                databaseIdentifier: String,
                currentQuota: Long,
                estimatedSize: Long,
                totalUsedQuota: Long,
                quotaUpdater: WebStorage.QuotaUpdater
            ) {
                Log.e("dbexceeded", "" + estimatedSize)
                // Grants twice the page's estimated size each time the quota is exceeded; for
                // example, an estimate of 5 MB yields a 10 MB quota.
                quotaUpdater.updateQuota(estimatedSize * 2)
            }
        }


        // A non-empty launchFile loads the extracted launch page, an empty launchFile with a url
        // loads that url, and with both empty the manifest's first resource href is used. A null
        // launchFile loads nothing, though the WebViewClient below is still installed.
        if (launchFile != null) {
            if (launchFile.isNotEmpty()) {
                Log.d("firstIndexFNameIndex", "from fb")
                val uri: URI? = try {
                    URI(scormFilePath)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    null
                }
                // A filePath that is not a valid URI leaves uri null, and this !! throws.
                val uriPath: String = uri!!.path
                val uriStrArr = uriPath.split("/").toTypedArray()
                // The last segment of filePath's URI path, after the dot check below, is appended
                // to the card key to name the course folder.
                var idStr = uriStrArr[uriStrArr.size - 1]
                if(idStr.contains(".")){
                    idStr = idStr.split("\\.").toTypedArray()[0]
                }

                Log.d("idStr", "" + idStr)
                val indexPath =
                    ("file://" + context.filesDir + "/knowScorm/" + mCardData?.getString("key") + idStr + "/" + launchFile)
                val scormZipFilePath =
                    context.filesDir.toString() + "/knowScorm/" + mCardData?.getString(
                        "key"
                    ) + idStr + "/scorm.zip"
                val scormZipFile = File(scormZipFilePath)

                Log.d("firstIndexFNameIndex", "" + indexPath)
                if (scormZipFile.exists()) {
                    Log.d("firstIndexFNameIndex", "exist")
                    webView.loadUrl(indexPath)
                } else {
                    Log.d("firstIndexFNameIndex", "not exist")
                    if (indexPath.isNotEmpty()) {
                        webView.loadUrl(indexPath)
                    }
                }
            } else if (externalUrl != null && externalUrl.isNotEmpty()) {
                Log.d("firstIndexFNameIndex", "from url")
                webView.loadUrl(externalUrl)
            } else {
                //get the first index file name from the imsmanifest.xml file
                view.getFirstIndexFileName().continueWith<Any> { task: Task<String> ->
                    val fIndexFileName = task.result

                    // A null or empty href falls back to the external url, and failing that to an
                    // error toast.
                    if (fIndexFileName != null && fIndexFileName.isNotEmpty()) {
                        val uri: URI? = try {
                            URI(scormFilePath)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            null
                        }


                        val uriPath: String = uri!!.path
                        val uriStrArr = uriPath.split("/").toTypedArray()
                        var idStr = uriStrArr[uriStrArr.size - 1]
                        if(idStr.contains(".")){
                            idStr = idStr.split("\\.").toTypedArray()[0]
                        }

                        Log.d("idStr", "" + idStr)
                        Log.d(
                            "firstIndexFNameIndex",
                            "" + task.result
                        )
                        webView.loadUrl(
                            "file://" + context.filesDir + "/knowScorm/" + mCardData?.getString(
                                "key"
                            ) + idStr + "/" + task.result
                        )
                    } else {
                        Log.d("firstIndexFNameIndex", "loading default")
                        if (externalUrl != null && externalUrl.isNotEmpty()) {
                            webView.loadUrl(externalUrl)
                        }else{
                            showToast(R.string.something_went_wrong)
                        }
                    }
                    null
                }
            }
        }

        // Starts the SCORM player once the page has loaded
        webView.webViewClient = object : WebViewClient() {

            // Runs on every finished page load, so each navigation inside the WebView repeats the
            // Firebase read and the playSCORM call.
            override fun onPageFinished(webview: WebView, url: String) {

                val currentUser = SessionHelper.getCurrentUser(context)
                // Fallback user payload, kept when no user is signed in or when encoding gives an
                // empty string.
                var payLoad = "e30="
                if (currentUser != null) {

                    val user: HashMap<String, Any?> = HashMap<String, Any?>()
                    user["userId"] = currentUser.key
                    user["userName"] =
                        currentUser.firstName + " " + currentUser.lastName
                    user["avatar"] = currentUser.avatar
                    user["designation"] = currentUser.designation
                    user["department"] = currentUser.department
                    user["identifier"] = currentUser.identifier
                    // The user map is turned into Gson JSON and then Base64. DEFAULT mode inserts
                    // line breaks, which the next line strips so the value fits inside a
                    // single-quoted JavaScript literal.
                    payLoad = Base64.encodeToString(
                        toJsonString(user).toByteArray(),
                        Base64.DEFAULT
                    )
                    payLoad = payLoad.replace("[\\n]".toRegex(), "")
                }
                if(payLoad.isEmpty()){
                    payLoad = "e30="
                }

                val uView = this@ScormCardView

                // A token cancelled by an earlier timeout is replaced, so that this page's
                // Firebase answer is not discarded.
                if (cancellationTokenSource.isCancellationRequested) {
                    cancellationTokenSource = CancellationTokenSource()
                }
                // Arms a 10 s fallback: if Firebase has not answered by then, playScormRunnable
                // cancels the token so a late answer is ignored, and it starts the player without
                // saved responses.
                handler.postDelayed(playScormRunnable, 10000)


                // If the read finishes first, the pending fallback is removed. After cancellation
                // the task never completes, so this continuation does not run.
                getDistinctProgress(context, cancellationTokenSource.token).continueWith<Any> { task: Task<String?> ->

                    handler.removeCallbacks(playScormRunnable)
                    val distinctScormResponses = task.result

                    // Null means nothing is stored, the stored value is not a map, or conversion
                    // failed; the player then starts with the default responses.
                    if (distinctScormResponses != null) {
                        var distinctProgress = Base64.encodeToString(
                            distinctScormResponses.toByteArray(),
                            Base64.DEFAULT
                        )

                        distinctProgress = distinctProgress.replace("[\\n]".toRegex(), "")
                        if (distinctProgress.isEmpty()) {
                            distinctProgress = "e30="
                        }

                        val pDProgress = distinctProgress
                         // Both arguments are Base64, so they contain no quote characters.
                         // playSCORM must be defined by the loaded page.
                         uView.mScormWv!!.evaluateJavascript(
                             "javascript:playSCORM('" + pDProgress + "', '" + payLoad + "')",
                             null
                         )
                    } else {
                        uView.playScorm(payLoad)
                    }
                    null
                }
                super.onPageFinished(webview, url)
            }
        }

    }


    /**
     * Parses knowScorm/<key>/imsmanifest.xml with SAX on the calling thread and returns a task
     * that is already complete. The result is the href of the first resource element, null if that
     * element has no href, and "" if there is no resource before the manifest ends or if reading
     * or parsing throws. Every setResult is guarded by isCompleted, so only the first outcome
     * counts.
     */
    private fun getFirstIndexFileName(): Task<String> {
        val tcs = TaskCompletionSource<String>()
        try {
            val spf: SAXParserFactory = SAXParserFactory.newInstance()
            val sp: SAXParser = spf.newSAXParser()

            val xr: DefaultHandler = object : DefaultHandler() {

                override fun startElement(
                    uri: String, localName: String, qName: String, attributes: Attributes
                ) {
                    if (qName.equals("resource", ignoreCase = true)) {
                        Log.d("fIndex uri", "" + uri)
                        Log.d("fIndex localName", "" + localName)
                        Log.d("fIndex qName", "" + qName)
                        Log.d("fIndex attr", "" + attributes.getValue("href"))
                        if (attributes.getValue("href") != null) {
                            // Once a result is set, later resource elements are ignored, but
                            // parsing continues to the end of the file.
                            if (!tcs.task.isCompleted) {
                                tcs.setResult(attributes.getValue("href"))
                            }
                        } else {
                            if(!tcs.task.isCompleted) {
                                tcs.setResult(null)
                            }
                        }
                    }
                }

                override fun endElement(uri: String, localName: String, qName: String) {
                    Log.d("fIndex end", "" + qName)
                    if (qName.equals("manifest", ignoreCase = true)) {
                        if (!tcs.task.isCompleted) {
                            tcs.setResult("")
                        }
                    }
                }

                override fun characters(ch: CharArray, start: Int, length: Int) {
                }
            }
            // use closes the stream even when parse throws; the catch below then resolves an
            // incomplete task with "".
            FileInputStream(
                context.filesDir.toString() + "/knowScorm/" + mCardData?.getString(
                    "key"
                ) + "/imsmanifest.xml"
            ).use { sp.parse(it, xr) }
        } catch (e: java.lang.Exception) {
            if (!tcs.task.isCompleted) {
                tcs.setResult("")
            }
            e.printStackTrace()
        }
        return tcs.task
    }

    /**
     * Reads the user's saved responses once from
     * clientOrganizations/<org>/distinctScormResponsesLMS/<path>/<uid>. The task resolves with
     * them as a JSON string, or with null. Here path is journey/share/course when a journey id is
     * set, else course/share; for example "j/s/c", or "c/s" with no journey. saveProgress writes
     * to the same path, so the page gets back what it last reported.
     */
    fun getDistinctProgress(
        context: Context, token: CancellationToken
    ): Task<String?> {
        var copy = ""
        copy = if (mJourneyId != null && mJourneyId!!.isNotEmpty()) {
            mJourneyId + "/" + mLmsShareId + "/" + mCourseId
        } else {
            mCourseId!! + "/" + mLmsShareId
        }


        val tcs = TaskCompletionSource<String?>()

        val organization = SessionHelper.getOrganization(context)

        val database = FirebaseDatabase.getInstance(
            KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(
                getContext()
            )
        ).reference.child("clientOrganizations").child(organization)
            .child("distinctScormResponsesLMS").child(copy)
            .child(Helper.getUser(context).uid)


        // Keeps this location cached on the device, so the listener can be answered from local
        // data.
        database.keepSynced(true)
        database.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // The listener is removed on its first callback, which makes this a one-shot read.
                database.removeEventListener(this)

                // Once the 10 s fallback has cancelled the token, the snapshot is dropped and the
                // task stays incomplete.
                if (!token.isCancellationRequested) {
                    try {
                        if (snapshot.value != null && snapshot.value is java.util.HashMap<*, *>) {
                            val value = snapshot.value as java.util.HashMap<*, *>
                            val xml = toJsonString(value)
                            if (!tcs.task.isCompleted) {
                                tcs.setResult(xml)
                            }
                        } else {
                            if (!tcs.task.isCompleted) {
                                tcs.setResult(null)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        if (!tcs.task.isCompleted) {
                            tcs.setResult(null)
                        }
                        e.printStackTrace()
                    }
                }
            }

            // A cancelled read leaves the task incomplete; the fallback armed in onPageFinished
            // then starts the player.
            override fun onCancelled(error: DatabaseError) {
            }
        })

        return tcs.task
    }

    /**
     * Gson serialization used both for the user payload and for the saved responses handed to the
     * page.
     */
    fun toJsonString(value: HashMap<*, *>): String {
        return Gson().toJson(value)
    }

    /**
     * Bound to the Looper of the thread that constructs the view; it carries the 10 s
     * playScormRunnable fallback.
     */
    private val handler = Handler()
    /**
     * Shared by onPageFinished and playScormRunnable; cancelling it marks the pending Firebase
     * read as stale.
     */
    private var cancellationTokenSource = CancellationTokenSource()
    /** The local archive this card unpacks itself; its extraction events carry this path. */
    private var unzipPath: String? = null
    /**
     * Fallback run 10 s after a page finishes when Firebase has not answered; it cancels the read
     * and starts the player with the default responses.
     */
    private val playScormRunnable: Runnable = object : Runnable {
        override fun run() {
            cancellationTokenSource.cancel()
            Log.d("scorm runnable", "playscormcalled")
            var userPayload = ""
            val currentUser = SessionHelper.getCurrentUser(context)
            if (currentUser != null) {

                val user: HashMap<String, Any?> = HashMap<String, Any?>()

                user["userId"] = currentUser.key
                user["userName"] = currentUser.firstName + " " + currentUser.lastName
                user["avatar"] = currentUser.avatar
                user["designation"] = currentUser.designation
                user["department"] = currentUser.department
                user["identifier"] = currentUser.identifier

                userPayload = Base64.encodeToString(
                    toJsonString(user).toByteArray(),
                    Base64.DEFAULT
                )
                userPayload = userPayload.replace("[\\n]".toRegex(), "")

            }
            // The encoded payload is only empty when there is no signed-in user, so the default
            // constant stands in.
            if (userPayload.isEmpty()) {
                userPayload = "e30="
            }


            playScorm(userPayload)
            handler.removeCallbacks(this)
        }
    }

    /**
     * Starts the page's player with the default responses constant and the given user payload;
     * scormWebView must already be set.
     */
    fun playScorm(userPayload: String) {
            scormWebView!!.evaluateJavascript("javascript:playSCORM('e30=', '$userPayload')", null)
    }

    /**
     * super.setCardData must come first because prepareScorm reads payload and key from mCardData.
     * Registration is guarded, so repeated calls do not register twice.
     */
    override fun setCardData(cardData: HashMap<String, Any>) {
        super.setCardData(cardData)
        prepareScorm()

        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stops EventBus events reaching a card that has left the window; the guard avoids
     * unregistering a subscriber that was never registered.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Picks the content source. A null launchFile stops here; an empty one goes straight to
     * setScorm, which uses the url or the manifest. Otherwise: an existing launch file calls
     * setScorm; a missing one with a non-empty filePath downloads the package when online or
     * closes the screen when offline; with an empty filePath, an existing scorm.zip is unzipped.
     * Every exception, including a missing payload, is swallowed by the outer catch.
     */
    private fun prepareScorm() {
        try {
            // Throws when payload is absent or not a HashMap; the outer catch leaves the card
            // empty.
            val payloadMap = mCardData?.getMap("payload") as HashMap<String, Any>
            val scormFilePath = payloadMap.getStringOrDefault("filePath","")
            val launchFile = payloadMap.getStringOrDefault("launchFile","")
            val externalUrl = payloadMap.getStringOrDefault("url","")
            scormWebView = findViewById(R.id.scormWebview)
            val file = File(context.filesDir.toString() + "/knowScorm")

            // Creates filesDir if needed, then the knowScorm folder inside it.
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }

            if (!file.exists()) {
                file.mkdirs()
            }


            try {
                Log.d("scormFilePath", "" + scormFilePath)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            if (launchFile == null) {
                return
            }


            if (launchFile.isEmpty()) {
                Log.d("scroSet", "146")
                setScorm(payloadMap)
                return
            }
            var uri: URI? = null
            uri = try {
                URI(scormFilePath)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }


            val uriPath: String = uri!!.path
            val uriStrArr = uriPath.split("/").toTypedArray()

            var idStr = uriStrArr[uriStrArr.size - 1]
            if(idStr.contains(".")){
                idStr = idStr.split("\\.").toTypedArray()[0]
            }

            Log.d("idStr", "" + idStr)



            val path = context.filesDir.toString() + "/knowScorm/" + mCardData?.getString(
                "key"
            ) + idStr + "/" + launchFile
            val launchIndexFile = File(path)

            Log.d("idStr", "" + launchIndexFile.path)


            if (scormFilePath != null) {
                // An empty filePath skips the download and falls to the final branch, which unzips
                // a scorm.zip that is already present.
                if (!launchIndexFile.exists() && scormFilePath.isNotEmpty()) {

                    if (NetworkUtils.isOnWifiOrMobile(context)) {
                        showProgressDialog(0)

                        // Saves to knowScorm/<key><id>/scorm.zip; progress comes back as
                        // ScormFileDownloadEvent carrying this card's filePath.
                        ScormDownloader.download(
                            scormFilePath, context.filesDir.toString() + "/knowScorm/" + mCardData?.getString(
                                "key"
                            ) + idStr + "/scorm.zip", context
                        )

                    } else {
                        (context as Activity).setResult(Activity.RESULT_OK)
                        (context as Activity).onBackPressed()

                        // With nothing local and no network, the activity is left with RESULT_OK
                        // before the toast is shown.
                        showToast(R.string.no_internet_connection)
                    }

                } else if (launchIndexFile.exists()) {


                    Log.d("scroSet", "132")
                    setScorm(payloadMap)
                } else {

                    val file =
                        File(context.filesDir.toString() + "/knowScorm/" + mCardData?.getString(
                            "key"
                        ) + idStr + "/scorm.zip")
                    if (file.exists()) {

                        showToast("Unzipping.. Please wait")
                        // Recorded so onScormExtract can match extraction events that carry the
                        // zip path instead of filePath.
                        unzipPath = file.path
                        ScormDownloader.unzip(file.path, this)
                    }

                }
            }

            // Reached only when prepareScorm did not return early, so a card with an empty
            // launchFile keeps sessionStartTime at 0.
            sessionStartTime = Calendar.getInstance().timeInMillis

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * This card follows progress through the ScormFileDownloadEvent subscribers below, so this
     * callback and the two after it do nothing.
     */
    override fun onScormDownloadProgress(progress: Int) {
    }

    override fun onExtractingProgress(progress: Int) {
    }

    override fun onDownloadCompleted() {
    }

    fun onDownloadFailed() {}


    /**
     * Inflates lms_scorm_view into this view and passes it to initBaseView; every constructor
     * calls it, always with null attrs.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        val mCardView = inflater.inflate(R.layout.lms_scorm_view, this, true)
        initViews(mCardView)
    }

    fun initViews(mCardView: View) {
        initBaseView(mCardView)
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, null)
    }

    /**
     * Swallows any exception thrown while building or showing the dialog.
     */
    fun showProgressDialog(progress: Int) {
        try {
            showProgressDialog(progress, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The first non-100 call builds a dialog that cannot be cancelled; later calls only move the
     * bar, and 100 dismisses it and clears progressBar. Example: 0 opens the dialog, 40 moves the
     * bar to 40, 100 closes it; a 100 with no dialog open does nothing.
     */
    fun showProgressDialog(progress: Int, title: String?) {
        if (progressBar != null) {
            updateProgressBar(progress)
            if (progress == 100 && progressDialog != null) {
                progressDialog!!.dismiss()
                progressBar = null
            }
            return
        }
        if(progress == 100){
            return
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)

        val customLayout: View = LayoutInflater.from(context).inflate(
            R.layout.layout_progress_percentage,
            null
        )

        val tvGLobalProgressMessage = customLayout.findViewById<TextView>(R.id.progress_title)
        val cancelBtn = customLayout.findViewById<Button>(R.id.btn_cancel)
        if (title != null && title.isNotEmpty()) {
            tvGLobalProgressMessage.text = title
        }
        if (cancelBtn != null) {
            // Cancel leaves the screen through onBackPressed; the download itself is not touched
            // here.
            cancelBtn.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    (context as Activity).onBackPressed()
                }
            })
        }
        progressBar = customLayout.findViewById(R.id.progressBar)
        if (progressBar != null) {
            progressBar!!.progress = progress
        }

        builder.setView(customLayout)
        progressDialog = builder.create()

        progressDialog!!.setCancelable(false)


        // show can throw if the window can no longer host a dialog; the error is only printed.
        if (progressDialog != null) {
            if (progressDialog!!.window != null) {
                try {
                    progressDialog!!.show()
                } catch (error: Exception) {

                    error.printStackTrace()
                }

            }
        }
    }

    fun updateProgressBar(progress: Int) {
        if (progressBar != null) {
            progressBar!!.progress = progress
        }
    }


    @Instrumented
    inner class ScormJavascriptInterface
    /**
     * Instantiate the interface and set the context
     */(
        private val context: Context
    ) {

        // Parses the page's JSON object into a map and stores it as a progress event; the courseId
        // passed in is replaced inside saveProgress.
        private fun reportProgress(uView: ScormCardView, payLoad: String) {

            Log.d(
                "SetSCORMProgress",
                "" + uView.mCourseId
            )

            val courseId = uView.mCourseId


            val map: HashMap<String, Any> = GsonWrapper.createGson()
                .fromJson(payLoad, HashMap::class.java) as HashMap<String, Any>
            uView.saveProgress(
                "progress", courseId, map, uView.context
            )
        }

        @JavascriptInterface
        fun SetSCORMProgress(payLoad: String) {


            // Ignores calls once the WebView reference is gone.
            if (mScormWv == null) {
                return
            }

            Log.d(
                "SetSCORMProgress",
                "" + payLoad
            )
            val uView = this@ScormCardView
            mScormWv!!.post { reportProgress(uView, payLoad) }
        }

        @JavascriptInterface
        fun SetSCORMCompleted(payLoad: String) {

            if (mScormWv == null) {
                return
            }

            Log.d(
                "SetSCORMCompleted",
                "" + payLoad
            )
            val uView = this@ScormCardView
            mScormWv!!.post { completeCourse(uView, payLoad) }
        }

        private fun completeCourse(uView: ScormCardView, payLoad: String) {

            Log.d(
                "SetSCORMCompleted",
                "" + uView.mCourseId
            )

            // Marks the card consumed before the completed event is saved.
            uView.checkAndConsumeCard()


            val courseId = uView.mCourseId


            val map: HashMap<String, Any> = GsonWrapper.createGson()
                .fromJson(payLoad, HashMap::class.java) as HashMap<String, Any>
            uView.saveProgress(
                "completed",
                courseId,
                map,
                uView.context
            )
        }


    }

    /**
     * Does nothing when the organization is null or empty. Otherwise it makes two writes. The
     * first overwrites the saved responses at the distinctScormResponsesLMS path that
     * getDistinctProgress reads. The second appends an event record under
     * RPC/courseProgressLMS/request. The courseId argument is always replaced by the same
     * journey/share/course or course/share path.
     */
    private fun saveProgress(
        event: String, courseId: String?, progressMap: HashMap<String, Any>?, context: Context?
    ) {
        var courseId = courseId
        courseId = if (mJourneyId != null && mJourneyId!!.isNotEmpty()) {
            mJourneyId + "/" + mLmsShareId + "/" + mCourseId
        } else {
            mCourseId!! + "/" + mLmsShareId
        }

        Log.d("setScorm", "updateProgress $event")
        Log.d("setScorm", "courseId $courseId")
        val organization = SessionHelper.getOrganization(context)
        if (organization != null && organization.isNotEmpty()) {


            val events: HashMap<String, Any?> = HashMap()
            events["event"] = event
            events["journeyId"] = mJourneyId
            events["courseId"] = mCourseId
            events["moduleId"] = mModuleId
            events["cardId"] =
                mCardData?.getStringOrDefault("key", "")
            events["nuggetType"] =
                "courses"
            events["organization"] = organization
            events["subType"] = "scorm"
            // timeStamp is filled in on the server, while dt is the device clock at the time of
            // the call.
            events["timeStamp"] =
                ServerValue.TIMESTAMP
            events["dt"] =
                Calendar.getInstance().getTimeInMillis()
            events["userId"] =
                Helper.getUser(context).uid
            events["sessionStart"] =
                sessionStartTime
            events["progress"] = progressMap


            val rootRef = FirebaseDatabase.getInstance(
                KnowNuggetsSDK.getInstance().getAppInstance(getContext()),
                Helper.getSecondaryDBurl(getContext())
            ).reference.child("clientOrganizations")
                .child(organization)


            // setValue replaces the whole node, so only the most recent report is kept.
            rootRef.child("distinctScormResponsesLMS").child(
                courseId
            )
                .child(Helper.getUser(context).uid).setValue(progressMap)




            //initiate the firebase rpc
            FirebaseDatabase.getInstance(
                KnowNuggetsSDK.getInstance().getAppInstance(getContext()),
                Helper.getSecondaryDBurl(getContext())
            ).reference.child("RPC")
                .child("courseProgressLMS")
                .child("request").push().setValue(events)
        }

    }

    /**
     * Both subscribers receive every ScormFileDownloadEvent. This one handles download progress
     * only for events whose filePath equals this card's payload filePath. For example, 40 moves
     * the bar, 100 closes the dialog, and an error below 100 shows a toast. Loading waits for the
     * extraction event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScormDownloadProgressEvent(scormFileDownloadEvent: ScormFileDownloadEvent) {
        val payloadMap = mCardData?.getMap("payload") as HashMap<String, Any>
        val filePath = payloadMap.getStringOrDefault("filePath", "")
        Log.d("scormDownloadEvent", "" + scormFileDownloadEvent.progress)
        if (filePath.equals(scormFileDownloadEvent.filePath)) {
            showProgressDialog(scormFileDownloadEvent.progress)
            if(scormFileDownloadEvent.progress==100) {
                Log.d("scroSet", "onScormDownloadProgressEvent")
            }else{
                if(scormFileDownloadEvent.hasError){
                    showToast(R.string.something_went_wrong)
                }
            }
        }
    }

    /**
     * Loads the course once extraction reaches 100, either for this card's filePath or for the zip
     * that prepareScorm itself unzipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScormExtract(scormFileDownloadEvent: ScormFileDownloadEvent) {
        val payloadMap = mCardData?.getMap("payload") as HashMap<String, Any>
        val filePath = payloadMap.getStringOrDefault("filePath", "")

        if ((filePath.equals(scormFileDownloadEvent.filePath) || scormFileDownloadEvent.filePath == unzipPath) && scormFileDownloadEvent.extractProgress == 100) {
            Log.d("scroSet", "onExtracting")
            setScorm(payloadMap)
        }
    }

}
