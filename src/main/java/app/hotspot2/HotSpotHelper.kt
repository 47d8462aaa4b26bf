/*
 * Loads an image into a Fresco drawee and overlays groups of hotspot points that line up with the
 * displayed picture. bindHotSpots parses the raw point data, sets FIT_CENTER scaling and attaches
 * HotSpotImageListener to the load. When the final image is set, the listener posts layoutHotSpots
 * to run later on the view's thread. layoutHotSpots maps the image-space points into view space,
 * replaces any overlay kept in the shared Ref holders with a new HotSpotView sized to the drawn
 * image, and adds it to the layout. Touches reported by that overlay reach the caller's
 * HotSpotInOutListener as touchedIn or touchedOut.
 */
package app.hotspot2

import app.hotspottouch.HotSpotListener
import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import app.hotspot.HotSpotView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.renrirel.knownuggetssdk.modelClasses.HotSpot
import kotlin.jvm.internal.Ref

class HotSpotHelper {
    companion object {
        /**
         * Returns one group per top-level entry, in input order, and an empty list for a null
         * input. An entry that is not an ArrayList yields an empty group. Inside a group, only
         * HashMap entries holding both "x" and "y" become points, and other entries are skipped.
         * Example: [[{x=10, y=20}, "a"], 5] gives [[HotSpot(10.0, 20.0)], []].
         */
        fun parseHotSpots(hotspots: ArrayList<Any>?): ArrayList<ArrayList<HotSpot>> {
            val hotspotList = ArrayList<ArrayList<HotSpot>>()
            hotspots?.let {
                for (i in 0 until hotspots.size) {
                    val hotspotsGroup = ArrayList<HotSpot>()
                    if (hotspots[i] is ArrayList<*>) {
                        val hotspotGroup = hotspots[i] as ArrayList<*>
                        for (j in 0 until hotspotGroup.size) {
                            if (hotspotGroup[j] is HashMap<*, *>) {
                                val hotspotMap: HashMap<*, *> = hotspotGroup[j] as HashMap<*, *>
                                if (hotspotMap.containsKey("x")) {
                                    if (hotspotMap.containsKey("y")) {
                                        // Both values must be non-null Longs; an Integer, a Double
                                        // or a null here throws rather than being skipped, which
                                        // ends the whole parse.
                                        val xFromFireBase: Long = hotspotMap["x"] as Long
                                        val yFromFireBase: Long = hotspotMap["y"] as Long
                                        val hotspot: HotSpot =
                                            HotSpot(
                                                xFromFireBase.toFloat(),
                                                yFromFireBase.toFloat()
                                            )
                                        Log.d("hotspot x", "" + hotspot.x)
                                        Log.d("hotspot y", "" + hotspot.y)
                                        hotspotsGroup.add(hotspot)
                                    }
                                }
                            }
                        }
                    }
                    // Added even when empty, so group index i always matches input entry i.
                    hotspotList.add(hotspotsGroup)
                }
            }
            return hotspotList
        }

        /**
         * actualImageView must be a SimpleDraweeView, or the cast below throws. Points are parsed
         * once here in image pixels, and layoutHotSpots maps fresh view-space copies from them
         * each time the final image is set. With a null layout the image still loads but no
         * overlay is added.
         */
        fun bindHotSpots(
                context: Context,
                imageURL: String,
                hotspots: ArrayList<Any>,
                actualImageView: ImageView,
                layout: FrameLayout?,
                hotspotInOutListener: app.hotspot2.HotSpotHelper.HotSpotInOutListener
        ) {
            // These holders are created anew for each call and shared only with this call's
            // listener. The listener stores the current overlay and touch callback in them so a
            // later callback can find and replace them.
            var hotSpotDrawView = Ref.ObjectRef<HotSpotView>()
            var hotSpotTouchListener = Ref.ObjectRef<HotSpotListener>()


            var hotspotList = parseHotSpots(hotspots)

            (actualImageView as SimpleDraweeView).hierarchy.setActualImageScaleType(
                ScalingUtils.ScaleType.FIT_CENTER
            )
            var imgUri: Uri = Uri.parse(imageURL)

            // The FIT_CENTER scale type set above is what layoutHotSpots models: one uniform
            // scale, with the image centred in the view.
            val controllerListener: BaseControllerListener<ImageInfo> =
                    HotSpotImageListener(
                            actualImageView,
                            hotspotList,
                            hotSpotDrawView,
                            layout,
                            hotSpotTouchListener,
                            context,
                            hotspotInOutListener
                    )

            var requestOptions = ImageRequestBuilder.newBuilderWithSource(imgUri)
                    .setAutoRotateEnabled(true)
                    .build()

            val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(imgUri)
                    .setControllerListener(controllerListener)
                    .setImageRequest(requestOptions)
                    .build()

            // Assigning the controller starts the load, and HotSpotImageListener receives its
            // callbacks asynchronously.
            actualImageView.controller = controller
        }

        /**
         * Carries one binding's state to the asynchronous Fresco callbacks; only onFinalImageSet
         * acts on it.
         */
        class HotSpotImageListener(
                private val actualImageView: ImageView,
                private val hotspotList: ArrayList<ArrayList<HotSpot>>,
                private val hotSpotDrawView: Ref.ObjectRef<HotSpotView>,
                private val layout: FrameLayout?,
                private val hotSpotTouchListener: Ref.ObjectRef<HotSpotListener>,
                private val context: Context,
                private val hotspotInOutListener: app.hotspot2.HotSpotHelper.HotSpotInOutListener
        ) : BaseControllerListener<ImageInfo>() {
            /**
             * A failed load adds no overlay and leaves any earlier one in place.
             */
            override fun onFailure(id: String, throwable: Throwable) {
            }

            override fun onFinalImageSet(
                    id: String,
                    imageInfo: ImageInfo?,
                    animatable: Animatable?
            ) {
                val targetView = actualImageView
                // Posting queues the work on the view's thread after this callback returns, so the
                // view's width and height are read at that point.
                targetView.post {
                    layoutHotSpots(
                            targetView,
                            imageInfo,
                            hotspotList,
                            hotSpotDrawView,
                            layout,
                            hotSpotTouchListener,
                            context,
                            hotspotInOutListener
                    )
                }
            }

            companion object {

                /**
                 * A null imageInfo throws at the first log line. The lists keep their image-space
                 * values; the overlay gets view-space copies.
                 */
                private fun layoutHotSpots(
                        actualImageView: ImageView, imageInfo: ImageInfo?, hotspotList: ArrayList<ArrayList<HotSpot>>?,
                        hotSpotDrawView: Ref.ObjectRef<HotSpotView>, layout: FrameLayout?,
                        hotSpotTouchListener: Ref.ObjectRef<HotSpotListener>, context: Context,
                        hotspotInOutListener: app.hotspot2.HotSpotHelper.HotSpotInOutListener
                ) {
                    // A view that is still 0 wide and 0 high gives a scale of 0 and a 0x0 overlay.
                    Log.d("imageViewProp", "height " + actualImageView.height)
                    Log.d("imageViewProp", "width " + actualImageView.width)
                    Log.d("imageViewProp", "Actual height " + imageInfo!!.height)
                    Log.d("imageViewProp", "Actual width " + imageInfo.width)
                    var height: Double = actualImageView.height.toDouble()
                    var width: Double = actualImageView.width.toDouble()
                    var actualHeight: Double = imageInfo.height.toDouble()
                    var actualWidth: Double = imageInfo.width.toDouble()
                    var aspectRatio: Float = 1.0f
                    if (actualHeight > actualWidth) {
                        aspectRatio = (actualHeight / actualWidth).toFloat()
                    } else {
                        aspectRatio = (actualWidth / actualHeight).toFloat()
                    }
                    Log.d(
                            "imageViewProp",
                            "aspect ratio " + (actualHeight / actualWidth).toFloat()
                    )
                    var scaleWidth: Double = 1.0
                    var scaleHeight: Double = 1.0
                    // The side that limits the image under FIT_CENTER sets both scales. Example:
                    // a 1000x500 image in a 1080x800 view gives 1080/1000 = 1.08 for both.
                    if (actualHeight * width > height * actualWidth) {
                        scaleWidth = height / actualHeight
                        scaleHeight = height / actualHeight
                    } else {
                        scaleWidth = width / actualWidth
                        scaleHeight = width / actualWidth
                    }
                    // cwidth and cheight become the size of the drawn image. For a 1000x500 image
                    // in a 1080x800 view the width check holds, so cheight = 500 * 1.08 = 540 and
                    // then cwidth = 1080. A 500x1000 image in the same view takes the height
                    // branch with scale 0.8, fails the width check and ends with cwidth = 400 and
                    // cheight 800.
                    var cheight: Double = height
                    var cwidth: Double = width

                    if (width == actualWidth * scaleWidth) {
                        cheight = actualHeight * scaleWidth
                    }
                    if(cheight == actualHeight * scaleHeight){
                        cwidth = actualWidth * scaleHeight
                    }

                    // Both branches above give scaleWidth and scaleHeight the same value, so this
                    // single scale stands for either.
                    var scale: Double = scaleWidth
                    // Because the box already equals the scaled image, x and y come to 0 in both
                    // examples, and placement inside the view comes from the centred layout params
                    // below.
                    var x: Double = (cwidth - (actualWidth * scale)) / 2
                    var y: Double = (cheight - (actualHeight * scale)) / 2

                    Log.d("imageViewProp", "cheight " + cheight)
                    Log.d("imageViewProp", "cwidth " + cwidth)
                    Log.d("imageViewProp", "width scale" + scaleWidth)
                    Log.d("imageViewProp", "height scale" + scaleHeight)
                    Log.d("imageViewProp", "x" + x)
                    Log.d("imageViewProp", "y" + y)
                    Log.d("imageViewProp", "scale" + scale)

                    // Map hotspot coordinates from image space to the displayed view space, into
                    // new points, so a later run maps the image-space values again
                    val viewHotspotList = ArrayList<ArrayList<HotSpot>>()
                    hotspotList?.let {
                        for (i in 0 until hotspotList.size) {
                            val hotspotGroup = hotspotList[i]
                            val viewHotspotGroup = ArrayList<HotSpot>()

                            for (j in 0 until hotspotGroup.size) {
                                // Example: at scale 1.08 with zero offsets, image point (100, 200)
                                // becomes (108.0, 216.0) in overlay coordinates.
                                viewHotspotGroup.add(HotSpot(((hotspotGroup[j].x * scaleWidth) + x).toFloat(),
                                        ((hotspotGroup[j].y * scaleHeight) + y).toFloat()))
                            }
                            viewHotspotList.add(viewHotspotGroup)
                        }
                    }

                    // The holder keeps the overlay from an earlier callback of this listener, and
                    // removing it first stops overlays from stacking up in the layout.
                    if (hotSpotDrawView.element != null) {
                        layout!!.removeView(hotSpotDrawView.element)
                        hotSpotDrawView.element = null
                        Log.d("hotSpot", "view removed")
                    }

                    if (hotSpotTouchListener.element != null) {
                        hotSpotTouchListener.element = null
                    }
                    Log.d("hotSpot", "view added")
                    // Each report from the overlay arrives as a boolean, which notifyTouch turns
                    // into a call on the caller's listener.
                    hotSpotTouchListener.element = HotSpotListener { isTouchInside ->
                        notifyTouch(hotspotInOutListener, isTouchInside)
                    }

                    // The overlay is built from the view-space points and the callback just
                    // stored, so both holders now refer to the pair for the current image.
                    hotSpotDrawView.element = HotSpotView(
                            context,
                            viewHotspotList,
                            true,
                            hotSpotTouchListener.element
                    )
                    // When layout has the image view's size, sizing the overlay to the drawn box
                    // and centring it matches FIT_CENTER's placement, so point (0, 0) sits at the
                    // image's top-left corner. Example: a 1080x540 box in a 1080x800 layout leaves
                    // 130 pixels above and below.
                    if (layout != null) {
                        layout.isClickable = true
                        var params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                                (cwidth).toInt(),
                                (cheight).toInt()
                        )
                        params.gravity = Gravity.CENTER
                        layout.addView(hotSpotDrawView.element, params)
                        Log.d("hotspotclicked", "" + (layout.childCount).toString())
                    }
                }

                /**
                 * Exactly one of the two methods runs for each report: touchedIn for true,
                 * touchedOut for false.
                 */
                private fun notifyTouch(
                        hotspotInOutListener: app.hotspot2.HotSpotHelper.HotSpotInOutListener,
                        isTouchInside: Boolean
                ) {
                    if (isTouchInside) {
                        hotspotInOutListener.touchedIn()
                        Log.d("hotspotclicked", "inside")
                    } else {
                        hotspotInOutListener.touchedOut()
                        Log.d("hotspotclicked", "outside")
                    }
                }
            }
        }

    }

    /**
     * Passed to bindHotSpots and kept by its image listener, so it receives the reports from every
     * overlay that binding creates.
     */
    interface HotSpotInOutListener {
        fun touchedIn()
        fun touchedOut()
    }
}
