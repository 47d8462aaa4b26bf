/*
 * Renders the shared parts of a course card from a map of card data: the title, the notes, the PDF
 * attachments, narration audio, and an image or hotspot carousel. It tracks which media the
 * learner has finished in a map from media kind to a done flag. When every entry in that map is
 * true, it reports the card as consumed to the listener. initBaseView must bind the views and
 * register with EventBus before setCardData runs. onDetachedFromWindow undoes that registration
 * and stops audio.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.activities.CarouselActivity
import com.renrirel.knownuggetssdk.activities.PdfRenderActivity
import com.renrirel.knownuggetssdk.lms.views.customviews.AudioPlayView
import com.renrirel.knownuggetssdk.modelClasses.PdfItem
import com.renrirel.knownuggetssdk.utils.DialogUtils
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader
import com.renrirel.knownuggetssdk.utils.GifImageView
import com.renrirel.knownuggetssdk.utils.NetworkUtils
import com.renrirel.knownuggetssdk.views.carouselView.ImageCarousel
import com.renrirel.knownuggetssdk.views.carouselView.ImageListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import events.ImageCarouselEvent
import app.hotspot2.HotSpotHelper
import app.map.MapAccessors

/**
 * Base class for all the cards views.
 */


open class BaseCardView : RelativeLayout, View.OnClickListener {
    /**
     * Raw card data. The code reads these keys: key, type, title, notes, payload, autoNext,
     * autoPlayAudio, disableDownload and UnSupportedText. Everything else reads it lazily, so it
     * must be set through setCardData before those methods run.
     */
    var mCardData: HashMap<String, Any>? = null
    /**
     * Maps a MediaConsumptionConstant key to whether that media has been consumed. Entries start
     * as false when a section finds its media, and become true on image, audio, PDF or hotspot
     * events. The same instance is handed to the listener in onCardRendered.
     */
    var mConsumptionMap = HashMap<String, Boolean>()
    private var audioLayout: RelativeLayout? = null
    /**
     * URLs of PDFs opened since the last setCardData. addPdfAttachments builds new PdfItem objects
     * on every click, so this set is what carries their launched state from one dialog to the
     * next.
     */
    private val mLaunchedPdfUrls = HashSet<String?>()
    var mTvTitle: TextView? = null
    var mTvHotSpotInstruction: TextView? = null
    var mTvNotes: TextView? = null
    var cvAudioPlayView: AudioPlayView? = null
    var mTvUnsupported: TextView? = null
    var mRlPdfAttachment: RelativeLayout? = null
    var mTvFileAttachment: TextView? = null
    var mRlThumbnailContainer: RelativeLayout? = null
    var mSdvThumbnail: SimpleDraweeView? = null
    var mImgCarousel: ImageCarousel? = null
    var mGifImageView: GifImageView? = null
    var mCardConsumptionListener: CardConsumptionListener? = null
    var mNextPrevButtonListener: NextPrevButtonListener? = null
    var mCourseCompletionViewListener: CourseConsumptionViewListener? = null
    var mVideAudioCallback: VideoAudioCallback? = null
    var mIsCompletedView: Boolean = false
    var mCourseId: String? = null
    var mJourneyId: String? = null
    var mModuleId: String? = null
    var mLmsShareId: String? = null
    var mLMSSessionId: String? = null
    var mPdfDivider: View? = null
    /**
     * Defaults to true and is replaced only when the card data has an autoNext key.
     */
    var autoNext: Boolean = true

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    /**
     * Keys used in mConsumptionMap.
     */
    companion object MediaConsumptionConstant {
        val AUDIO = "audio"
        val VIDEO = "video"
        val VIDEO_OVERLAY = "videoOverlay"
        val IMAGE = "image"
        val HOTSPOT_IMAGE = "hotspotImage"
        val PDF = "pdf"
    }

    /**
     * Only the attachment row is handled, and only when a Wi-Fi or mobile connection is reported.
     * Otherwise a toast is shown.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id != null) {
            if (id == ViewIds.rlAttachment) {
                if (NetworkUtils.isOnWifiOrMobile(context)) {
                    handleAttachmentClick()
                } else {
                    showToast(StringResources.no_internet_connection)
                }
            }
        }
    }

    /**
     * Reads payload.pdfAttachment, falling back to payload.pdf. When both are lists, pdfAttachment
     * is used.
     */
    private fun handleAttachmentClick() {
        if (mCardData?.containsKey("payload") == true) {
            val payload = mCardData?.get("payload")
            if (payload is HashMap<*, *>) {
                // Unchecked cast: payload keys are assumed to be Strings.
                val payloadMap = payload as HashMap<String, Any>?
                if (payloadMap != null) {
                    if (payloadMap.containsKey("pdfAttachment") && payloadMap["pdfAttachment"] is ArrayList<*>) {
                        val pdfAttachment = payloadMap["pdfAttachment"] as ArrayList<HashMap<String, Any>>?
                        addPdfAttachments(pdfAttachment)
                    } else if (payloadMap.containsKey("pdf") && payloadMap["pdf"] is ArrayList<*>) {
                        val pdfAttachment = payloadMap["pdf"] as ArrayList<HashMap<String, Any>>?
                        addPdfAttachments(pdfAttachment)
                    }
                }
            }
        }
    }

    /**
     * Entries without a String url are skipped. For example, three entries where one lacks url
     * give two items. If no item remains, nothing is shown.
     */
    private fun addPdfAttachments(pdfAttachment: ArrayList<HashMap<String, Any>>?) {
        val pdfItems: MutableList<PdfItem> = arrayListOf()
        if (pdfAttachment != null) {
            for (attachment in pdfAttachment) {
                if (attachment.containsKey("url") && attachment["url"] is String) {
                    val pdfItem = PdfItem()
                    pdfItem.name = MapAccessors.getString(attachment, "name")
                    pdfItem.url = MapAccessors.getString(attachment, "url")
                    pdfItem.size = MapAccessors.getLong(attachment, "size")
                    // Restores launched state so openPdf can tell when every file has been viewed.
                    pdfItem.isLaunched = mLaunchedPdfUrls.contains(pdfItem.url)
                    pdfItems.add(pdfItem)
                }
            }
            if (pdfItems.isNotEmpty()) {
                showPdfListAlert(pdfItems)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The registration check avoids an EventBus error when initBaseView never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        cvAudioPlayView?.stopPlaying()
    }

    /**
     * Shows the carousel and installs a listener that fills each page. hotspots must be non-null
     * when the card type is hotspot, because the page setup dereferences it.
     */
    private fun setCarousel(
        images: ArrayList<HashMap<String, Any>>,
        hotspots: ArrayList<Any>? = null,
    ) {
        mImgCarousel?.visibility = View.VISIBLE

        val imageListener = object : ImageListener {
            // Called by the carousel for each page. Child 1 of the page frame is expected to be a
            // GifImageView, and a GIF page also needs context to be an Activity.
            override fun setImageForPosition(position: Int, imageView: ImageView, mFrameLayout: FrameLayout) {
                // The card type decides, below, whether the page gets hotspots, no click handling
                // (banner-image), or a click that opens the full-screen viewer.
                val type = mCardData?.let { MapAccessors.getStringOrDefault(it, "type", "") }

                try {
                    if (MapAccessors.getString(images[position], "type") == "image/gif") {
                        mFrameLayout.getChildAt(1).visibility = View.VISIBLE
                        val gifImage = mFrameLayout.getChildAt(1) as GifImageView
                        gifImage.loadFromUrl(images[position]["url"] as String, (context as Activity))
                    } else {
                        mFrameLayout.getChildAt(1).visibility = View.GONE
                        FrescoImageLoader.loadImageWithFallback(
                            imageView as SimpleDraweeView,
                            images[position]["url"] as String, type == "banner-image"
                        )
                    }
                } catch (e: IllegalArgumentException) {
                    // Only IllegalArgumentException from loading is caught. The scale settings and
                    // click wiring below still run afterwards.
                    e.printStackTrace()
                }
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.adjustViewBounds = true
                when (type) {
                    "hotspot" -> {
                        setupHotspot(images[position]["url"] as String, hotspots!!, imageView, mFrameLayout)
                        // The return skips the click listener, so hotspot and banner pages cannot
                        // open the full-screen viewer.
                        return
                    }
                    "banner-image" -> {
                        return
                    }
                    else -> imageView.setOnClickListener { openCarouselActivity(images, position, this, it) }
                }
            }

            private fun openCarouselActivity(
                imageList: ArrayList<HashMap<String, Any>>,
                position: Int,
                imageListener: ImageListener,
                it: View?,
            ) {
                // Passes every image's url and type (empty when missing) plus the tapped position,
                // so the viewer can page through the same list.
                val intent = Intent(context, CarouselActivity::class.java)
                intent.putExtra(
                    "nuggetId",
                    mCardData?.get("key") as? String
                )
                val imgUrls = ArrayList<String>()
                val imgTypes = ArrayList<String>()
                for (img in imageList) {
                    imgUrls.add(img["url"] as String)
                    imgTypes.add(MapAccessors.getStringOrDefault(img, "type", ""))
                }
                intent.putExtra("POS", position)
                intent.putStringArrayListExtra("urls", imgUrls)
                intent.putStringArrayListExtra("type", imgTypes)
                (mCardData?.get("disableDownload") as? Boolean)?.let {
                    // When disableDownload is missing or not a Boolean, true is passed.
                    intent.putExtra("disableDownload", it)
                } ?: intent.putExtra("disableDownload", true) // Download is disabled by default
                (context as Activity).startActivityForResult(intent, 103)
            }
        }
        if (mCardData?.let { MapAccessors.getStringOrDefault(it, "type", "") } == "hotspot") {
            // Hotspot cards don't show the left and right arrows
            mImgCarousel?.hideLeftRightArrow()
        }
        mImgCarousel?.setHideRotateTool(true)
        mImgCarousel?.setImageListener(imageListener, false)
        // Sets the page count to the number of images, starting at page 0.
        mImgCarousel?.setPageCount(images.size, 0)
    }

    private fun setupAudio() {
        // image-text cards never get narration, even with payload.audio present.
        if (mCardData != null && mCardData?.let { MapAccessors.getString(it, "type") } == "image-text") return
        if (mCardData != null && mCardData?.containsKey("payload") == true) {
            val payload = mCardData?.let { MapAccessors.getMap(it, "payload") }
            if (payload != null) {
                if (payload.containsKey("audio")) {
                    val autoPlayAudio =
                        mCardData?.let { MapAccessors.getBooleanOrDefault(it, "autoPlayAudio", false) } ?: false
                    // Unchecked cast. Only the first entry's url is played, so payload.audio must
                    // be a non-empty list of maps.
                    val audioUrl = mCardData?.let { MapAccessors.getMap(it, "payload") }?.get("audio")
                        as ArrayList<HashMap<String, String>>
                    val mainAudioUrl = audioUrl[0]["url"]
                    if (mainAudioUrl != null) {
                        cvAudioPlayView?.visibility = View.VISIBLE
                        cvAudioPlayView?.audioUrl = mainAudioUrl
                        cvAudioPlayView?.isAutoPlay = autoPlayAudio

                        cvAudioPlayView?.publish(object : AudioNarrateCallBack {
                            override fun onAudioEnded() {
                                // Audio counts toward consumption only if an AUDIO entry already
                                // exists. The only place it is added is below, for banner-image
                                // cards.
                                if (mConsumptionMap.containsKey(MediaConsumptionConstant.AUDIO)) {
                                    mConsumptionMap[MediaConsumptionConstant.AUDIO] = true
                                    checkAndConsumeCard()
                                }
                            }

                            override fun onAudioStarted() {
                            }

                        })
                        if (mCardData?.let { MapAccessors.getString(it, "type") } == "banner-image")
                            // Added after publish, so the callback above finds the entry once
                            // playback ends.
                            mConsumptionMap[MediaConsumptionConstant.AUDIO] = false
                    }
                }
            }
        }
    }

    /**
     * Counts true entries and reports consumption when they equal the map size. For example,
     * {image=true, pdf=false} gives 1 of 2 and nothing happens. An empty map gives 0 of 0 and
     * reports at once. A missing key is reported as an empty string. Each call that finds
     * everything true reports again.
     */
    fun checkAndConsumeCard() {
        var totalConsumed = 0
        for (item in mConsumptionMap.entries) {
            if (item.value) {
                totalConsumed++
            }
        }
        if (mConsumptionMap.size == totalConsumed) {
            val cardKey = (mCardData?.get("key") as? String) ?: ""
            mCardConsumptionListener?.onCardConsumed(cardKey)
        }
    }

    fun setupHotspot(
        imageUrl: String,
        hotspots: ArrayList<Any>,
        imageView: ImageView, frameLayout: FrameLayout,
    ) {
        // Touching inside a hotspot both marks the hotspot image consumed and asks the listener to
        // move on, using moveToNextCard's default autoMove of false.
        HotSpotHelper.bindHotSpots(context, imageUrl, hotspots, imageView, frameLayout, object : HotSpotHelper.HotSpotInOutListener {
            override fun touchedIn() {
                mConsumptionMap[MediaConsumptionConstant.HOTSPOT_IMAGE] = true
                checkAndConsumeCard()
                mCardConsumptionListener?.moveToNextCard()
            }

            override fun touchedOut() {

            }
        })
    }

    /**
     * Records the URL, then counts the items flagged isLaunched. Callers set the flag before
     * calling. Null items never count. With three files, opening the second gives 2 of 3, and the
     * third marks PDF consumed before the viewer starts.
     */
    fun openPdf(pdfItems: List<PdfItem?>, url: String?) {
        val intent = Intent(context, PdfRenderActivity::class.java)
        intent.putExtra("url", url)
        mLaunchedPdfUrls.add(url)
        var pdfLaunchedCounter = 0
        for (pdfItem in pdfItems) {
            if (pdfItem != null && pdfItem.isLaunched) {
                pdfLaunchedCounter++
            }
        }
        if (pdfLaunchedCounter == pdfItems.size) {
            // indicates that user has viewed every pdfItem at least once.
            mConsumptionMap[MediaConsumptionConstant.PDF] = true
            checkAndConsumeCard()
        }
        context.startActivity(intent)
    }

    /**
     * Binds shared child views by id from the inflated card layout. A view missing from the layout
     * stays null, and the null-safe calls elsewhere then skip it. This method registers for
     * ImageCarouselEvent, so it should run once per attach.
     */
    fun initBaseView(view: View) {
        audioLayout = view.findViewById(ViewIds.rlAudioLayout)
        mTvTitle = view.findViewById(ViewIds.tvTitle)
        mTvNotes = view.findViewById(ViewIds.tvNotes)
        mTvUnsupported = view.findViewById(ViewIds.tvUnsupported)

        mRlPdfAttachment = view.findViewById(ViewIds.rlAttachment)
        mTvFileAttachment = view.findViewById(ViewIds.tvFileAttachment)
        mRlThumbnailContainer = view.findViewById(ViewIds.rlThumbnailContainer)
        mSdvThumbnail = view.findViewById(ViewIds.ivThumbnail)
        mImgCarousel = view.findViewById(ViewIds.imageCarousel)
        mGifImageView = view.findViewById(ViewIds.gifImageView)
        mPdfDivider = view.findViewById(ViewIds.pdfDivider)
        mTvHotSpotInstruction = view.findViewById(ViewIds.tvHotSpotDescription)
        cvAudioPlayView = view.findViewById(ViewIds.cv_audio_play_view)
        mRlPdfAttachment?.setOnClickListener(this)

        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageChanged(imageCarouselEvent: ImageCarouselEvent) {
        Log.d("ICeventCalled", "${imageCarouselEvent.position} ${imageCarouselEvent.count}")
        // The last page has been reached when position equals count - 1. For example, count 4 at
        // position 3 marks IMAGE consumed. Position -1 is ignored.
        if (imageCarouselEvent.position != -1 && imageCarouselEvent.position == imageCarouselEvent.count - 1) {
            mConsumptionMap[MediaConsumptionConstant.IMAGE] = true
            checkAndConsumeCard()
        }
    }

    /**
     * Open so subclasses can pause their own media too.
     */
    open fun onPauseBase() {
        cvAudioPlayView?.pausePlaying()
    }

    fun setCardConsumptionListener(cardConsumptionListener: CardConsumptionListener) {
        mCardConsumptionListener = cardConsumptionListener
    }

    /**
     * Order matters: the listener sees the card before the PDF and audio sections add their
     * entries to the shared map. setAutoNext relies on mCardData already being set. cardData must
     * contain a String key, or the cast throws. Images are not set up here; setImage is a separate
     * public call.
     */
    open fun setCardData(cardData: HashMap<String, Any>) {
        this.mCardData = cardData
        mLaunchedPdfUrls.clear()
        mCardConsumptionListener?.onCardRendered(cardData["key"] as String, cardData, mConsumptionMap)
        setTitleAndNotes()
        setPdfLayout()
        setAutoNext()
        setupAudio()
    }

    fun setCourseCompletionListener(courseConsumptionViewListener: CourseConsumptionViewListener) {
        mCourseCompletionViewListener = courseConsumptionViewListener
    }

    fun setIds(
        courseId: String?,
        journeyId: String?,
        moduleId: String?,
        lmsShareId: String?,
        lmsSessionId: String?,
    ) {
        this.mCourseId = courseId
        this.mJourneyId = journeyId
        this.mModuleId = moduleId
        this.mLmsShareId = lmsShareId
        this.mLMSSessionId = lmsSessionId
    }

    /**
     * Builds the carousel from payload.images, or else payload.hotspotImages, and hides the
     * thumbnail container when neither is a list. Every list entry adds a false entry for its
     * media kind, including entries skipped for lacking a String url. An empty list still shows
     * the container, with zero pages and no consumption entry.
     */
    fun setImage() {
        val imageList = arrayListOf<HashMap<String, Any>>()
        if (mCardData != null && mCardData?.containsKey("payload") == true) {
            if (mCardData?.get("payload") is HashMap<*, *>) {
                val payloadMap = mCardData?.get("payload") as HashMap<String, Any>?
                if (payloadMap != null) {
                    if (payloadMap.containsKey("images") && payloadMap["images"] is ArrayList<*>) {
                        mRlThumbnailContainer?.visibility = View.VISIBLE
                        val imageArray = payloadMap["images"] as ArrayList<HashMap<String, Any>>?
                        if (imageArray != null) {
                            for (image in imageArray) {
                                mConsumptionMap[MediaConsumptionConstant.IMAGE] = false
                                if (image.containsKey("url") && image["url"] is String) {
                                    imageList.add(image)
                                }
                            }
                        }
                        setCarousel(imageList)
                    } else if (payloadMap.containsKey("hotspotImages") && payloadMap["hotspotImages"] is ArrayList<*>) {
                        var hotspots = arrayListOf<Any>()
                        mRlThumbnailContainer?.visibility = View.VISIBLE
                        val hotspotImages = payloadMap["hotspotImages"] as ArrayList<HashMap<String, Any>>?
                        if (hotspotImages != null) {
                            for (hotspotImage in hotspotImages) {
                                mConsumptionMap[MediaConsumptionConstant.HOTSPOT_IMAGE] = false
                                if (hotspotImage.containsKey("hotspots") && hotspotImage["hotspots"] is ArrayList<*>) {
                                    // Only the last hotspot image's hotspots list is kept and used
                                    // for every page.
                                    hotspots = hotspotImage["hotspots"] as ArrayList<Any>
                                }
                                if (hotspotImage.containsKey("url") && hotspotImage["url"] is String) {
                                    imageList.add(hotspotImage)
                                }

                                val instruction =
                                    MapAccessors.getStringOrDefault(hotspotImage, "instruction", "")
                                // Each entry overwrites the text, so the last hotspot image's
                                // instruction (empty when missing) is shown.
                                mTvHotSpotInstruction?.text = instruction
                            }
                        }
                        setCarousel(imageList, hotspots)
                    } else {
                        mRlThumbnailContainer?.visibility = View.GONE
                    }
                }
            }
        }

        if (mCardData != null) {
            val key = mCardData?.get("type")
            // Banner and hotspot cards fill their parent instead of keeping an aspect ratio. The
            // container's layout params must be ConstraintLayout.LayoutParams, or the cast throws.
            if (key is String && (key == "banner-image" || key == "hotspot")) {
                mRlThumbnailContainer?.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.dimensionRatio = null
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                }
            }
        }
    }

    fun setIsConsumedView(isConsumedView: Boolean) {
        mIsCompletedView = isConsumedView
    }

    fun setNextPrevButtonListener(nextPrevButtonListener: NextPrevButtonListener) {
        mNextPrevButtonListener = nextPrevButtonListener
    }

    /**
     * Shows the attachment row when payload.pdf or payload.pdfAttachment is a list, and adds a
     * false PDF entry so the card needs its files opened. The count prefers pdf. For example, two
     * pdf entries give "File Attachments (2)". An empty list leaves the label text as it was. When
     * there is no payload map, visibility is not touched.
     */
    fun setPdfLayout() {
        if (mCardData != null && mCardData?.containsKey("payload") == true) {
            if (mCardData?.get("payload") is HashMap<*, *>) {
                val payloadMap = mCardData?.get("payload") as HashMap<String, Any>?
                if (payloadMap != null) {
                    if ((payloadMap.containsKey("pdfAttachment") && payloadMap["pdfAttachment"] is ArrayList<*>) || (payloadMap.containsKey(
                            "pdf"
                        ) && payloadMap["pdf"] is ArrayList<*>)
                    ) {
                        var pdfArray: ArrayList<*>? = null
                        if (payloadMap["pdf"] is ArrayList<*>) {
                            pdfArray = payloadMap["pdf"] as ArrayList<*>
                        } else if (payloadMap.containsKey("pdfAttachment")) {
                            pdfArray = payloadMap["pdfAttachment"] as ArrayList<*>
                        }
                        mRlPdfAttachment?.visibility = View.VISIBLE
                        if (pdfArray != null && pdfArray.size > 0) {
                            mTvFileAttachment?.text = "File Attachments (" + pdfArray.size + ")"
                        }
                        mPdfDivider?.visibility = View.VISIBLE
                        mConsumptionMap[MediaConsumptionConstant.PDF] = false
                    } else {
                        mRlPdfAttachment?.visibility = View.GONE
                        mPdfDivider?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Title and notes are parsed as HTML, using the legacy mode flag on API 24 and above. A
     * missing title leaves the previous text. Missing notes clear the field.
     */
    fun setTitleAndNotes() {
        var isHtml = false
        if (mCardData?.get("title") != null) {
            val html = mCardData?.get("title") as? String
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mTvTitle?.text = Html.fromHtml(html)
            } else {
                mTvTitle?.text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            }
        }
        if (mCardData?.get("notes") != null) {
            val html = mCardData?.get("notes") as? String
            isHtml = true
            // Makes links in the notes tappable.
            mTvNotes?.movementMethod = LinkMovementMethod.getInstance()
            mTvNotes?.text = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Html.fromHtml(html)
            } else {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            }
        }

        if (!isHtml) {
            mTvNotes?.text = ""
        }

        // The unsupported message is set only when non-empty; otherwise the existing text stays.
        if (mCardData?.let { MapAccessors.getString(it, "UnSupportedText") }
                ?.isNotEmpty() == true
        ) {
            mTvUnsupported?.text =
                (mCardData?.let { MapAccessors.getString(it, "UnSupportedText") })
        }
    }

    fun setVideoAudioListener(videoAudioCallback: VideoAudioCallback) {
        mVideAudioCallback = videoAudioCallback
    }

    /**
     * A single item with a non-empty URL opens straight away. Otherwise a picker is shown and the
     * chosen item opens if its URL is non-empty. The item is flagged launched before openPdf
     * counts the flags.
     */
    open fun showPdfListAlert(pdfItems: List<PdfItem?>) {
        if (pdfItems.size == 1 && pdfItems[0]?.url?.isNotEmpty() == true) {
            pdfItems[0]?.isLaunched = true
            openPdf(pdfItems, pdfItems[0]?.url)
            return
        }
        DialogUtils.showPdfItemPicker(context, pdfItems) { item ->
            if (item?.url != null && item.url.isNotEmpty()) {
                item.isLaunched = true
                openPdf(pdfItems, item.url)
            }
        }
    }

    /**
     * Implemented by the host. It gets the card and its consumption map on render, the key on
     * consumption, and requests to advance.
     */
    interface CardConsumptionListener {
        fun onCardRendered(key: String, card: HashMap<String, Any>, consumptionMap: HashMap<String, Boolean>)
        fun onCardConsumed(cardKey: String?)
        fun moveToNextCard(autoMove: Boolean = false)
        fun isCardConsumed(): Boolean
    }

    /**
     * Receives a playback time from video or audio cards.
     */
    interface VideoAudioCallback {
        fun onCurrentTime(time: Long)
    }

    /**
     * Lets a card control the host's navigation buttons, header, footer and page title.
     */
    interface NextPrevButtonListener {
        fun hideNextPrevButton()
        fun showNextPrevButton()
        fun showHeaderAndFooter()
        fun hideHeaderAndFooter()
        fun pageTitle(text: String)
    }

    /**
     * Host actions for the course-completion view.
     */
    interface CourseConsumptionViewListener {
        fun onNextCourseButtonClicked(courseToBeConsumedId: String?)
        fun onReturnToCourseClicked(finish: Boolean = false)
    }

    /**
     * Passed to AudioPlayView.publish. The end of playback drives audio consumption.
     */
    interface AudioNarrateCallBack {
        fun onAudioStarted()
        fun onAudioEnded()
    }

    fun setAutoNext() {
        // Requires mCardData to be set, or the !! throws. A non-Boolean value keeps the default
        // true.
        if (mCardData!!.containsKey("autoNext")) {
            autoNext = MapAccessors.getBooleanOrDefault(mCardData!!, "autoNext", true)
        }
    }

    /**
     * Takes a string resource id; the String overload below takes literal text.
     */
    internal fun showToast(message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
    internal fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
