/*
 * Shows a hotspot quiz as an image loaded with Fresco, overlaid by a DottedPoints view that holds
 * the hotspot areas and the user's markers. createQuizHotSpotTypeModelList turns raw coordinate
 * lists into hotspot models and wires up the overlay. setImage then loads the image and, one
 * second after it renders, rescales those coordinates from image pixels to view pixels and passes
 * them to the overlay. Marker changes flow from the overlay's CircleDrawnListener to
 * updateListener, together with a flag that tells whether the marker count equals the number of
 * areas. setMarkerOptions restores markers that were placed earlier.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.facebook.imagepipeline.image.ImageInfo
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.AnswerType
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.Coordinates
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizHotSpotTypeModel
import com.renrirel.knownuggetssdk.lms.views.customviews.DottedPoints
import com.renrirel.knownuggetssdk.utils.DialogUtils
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader
import app.binding.HotspotBinding

class HotspotCardView: RelativeLayout {

    constructor(context: Context) : super(context){
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        initView(context, null)
    }
    lateinit var binding : HotspotBinding
    var updateListener: UpdateListener? = null
    val hotspotTypeModelList: ArrayList<QuizHotSpotTypeModel> = ArrayList()
    /**
     * Set this before setImage and createQuizHotSpotTypeModelList: it chooses the info text,
     * decides whether the info layout is shown, and is copied to the overlay.
     */
    var isValidate = false

    fun initView(context: Context, attrs: AttributeSet?) {
        binding = HotspotBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * The delayed runnable reads the image view's width and height when it runs, one second after
     * render, and only then pushes the scaled models and validate flag to the overlay and redraws
     * it.
     */
    fun setImage(url:String) {
        if(isValidate){
            binding.hotspotInfoText.text = context.resources.getString(StringResources.lms_correct_answer)
        }
        FrescoImageLoader.loadImageWithRenderListener(
            binding.infoImage,
            url,
            object : FrescoImageLoader.ImageRenderListener {
                override fun onImageRenderSuccess(imageInfo: ImageInfo?) {
                    val handler = Handler()
                    val runnable = Runnable {
                        calculateScaledHotspot(imageInfo)
                        binding.dottedPoints.isValidate = isValidate
                        binding.dottedPoints.options = hotspotTypeModelList
                        binding.dottedPoints.invalidate()
                    }
                    handler.postDelayed(runnable,1000)
                }

                fun onImageRenderFailure() {
                }
            })
    }

    /**
     * Fits the image inside the view while keeping its aspect ratio, so one scale applies to both
     * axes, and then centres it. Example: a 1000x600 view with an 800x800 image is limited by
     * height, giving scale 0.75, x offset (1000-600)/2 = 200 and y offset 0, so the point
     * (100,100) moves to (275,75). imageInfo must not be null or the !! throws.
     */
    fun calculateScaledHotspot(imageInfo: ImageInfo?){
        var viewWidth = binding.infoImage.width.toDouble()
        var viewHeight = binding.infoImage.height.toDouble()
        val imgHeight = imageInfo!!.height.toDouble()
        val imgWidth = imageInfo.width.toDouble()
        // Calculate the image aspect ratio (longer side over shorter side)
        val imgViewAspectRatio = (if (imgWidth > imgHeight) imgWidth / imgHeight else imgHeight / imgWidth).toFloat()
        val imageAspectRatio = (imgHeight / imgWidth).toFloat()
        Log.d("imageViewProp", "aspect ratio $imageAspectRatio")
        val newWidthScale: Double
        val newHeightScale: Double
        // Images relatively taller than the view scale by height: both scales are
        // viewHeight/imgHeight, e.g. 600/800 = 0.75. Otherwise both scale by width.
        if (imgHeight * viewWidth > viewHeight * imgWidth) {
            // Height limits the image
            newWidthScale = viewHeight / imgHeight
            newHeightScale = viewHeight / imgHeight
        } else {
            // Width limits the image
            newWidthScale = viewWidth / imgWidth
            newHeightScale = viewWidth / imgWidth
        }
        if (viewWidth == newWidthScale * imgWidth) {
            viewHeight = newWidthScale * imgHeight
        }
        if (viewHeight == newHeightScale * imgHeight) {
            viewWidth = newHeightScale * imgWidth
        }
        //set accordingly scale
        val scale = newWidthScale
        // get x and y translation values
        val x: Double = (binding.infoImage.width - imgWidth * scale) / 2
        val y: Double = (binding.infoImage.height - imgHeight * scale) / 2
        Log.d("imageViewProp", "cheight $viewHeight")
        Log.d("imageViewProp", "cwidth $viewWidth")
        Log.d("imageViewProp", "width scale$newWidthScale")
        Log.d("imageViewProp", "height scale$newHeightScale")
        Log.d("imageViewProp", "x$x")
        Log.d("imageViewProp", "y$y")
        Log.d("imageViewProp", "scale$scale")

        // Coordinates are rewritten in place, so each call transforms whatever values they hold at
        // that moment; the same scale and offsets are then reported to updateListener.
        for (hotspotTypeModel in hotspotTypeModelList){
            hotspotTypeModel.coordinates?.forEach {
                it.x = (it.x * newWidthScale + x).toFloat()
                it.y = (it.y * newHeightScale + y).toFloat()
            }
        }

        updateListener?.onScaledValue(scale,x,y)
    }

    /**
     * Each outer element that is a list becomes one hotspot area, with its position in the outer
     * list as its id, so any element that is not a list leaves a gap in the ids. Points that are
     * not maps are skipped, and each point's x and y must be Long values or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun createQuizHotSpotTypeModelList(hotspotOptions: ArrayList<*>) {
        hotspotOptions.forEachIndexed { index, it ->
            val coordinatesList : ArrayList<Coordinates> = ArrayList()
            if(it is ArrayList<*>){
                val items = it
                for (item in items) {
                    if (item is HashMap<*, *>) {
                        item as HashMap<String, Any>
                        coordinatesList.add(
                            Coordinates(
                                (item["x"] as Long).toFloat(),
                                (item["y"] as Long).toFloat(), AnswerType.NO_ANSWER, null
                            )
                        )
                    }
                }
                hotspotTypeModelList.add(QuizHotSpotTypeModel(index,coordinatesList, null))
            }
        }
        // Outside validate mode, the info layout stays visible until the first circle is drawn.
        if(!isValidate){
            showHotspotInfo(true)
        }
        buildDottedPoints()
    }

    fun buildDottedPoints() {
        binding.dottedPoints.options = hotspotTypeModelList
        binding.dottedPoints.circleDrawnListener = (object :
            DottedPoints.CircleDrawnListener {
            override fun onCircleDrawn(coordinateList: List<Coordinates>) {
                showHotspotInfo(false)
            }

            override fun onCircleUpdated(coordinateList: List<Coordinates>) {
                // The flag is true only when the marker count equals the number of hotspot areas,
                // for example two markers for two areas; fewer or more markers give false.
                if(coordinateList.size == hotspotTypeModelList.size){
                    updateListener?.onUpdate(true, coordinateList)
                }else{
                    updateListener?.onUpdate(false, coordinateList)
                }
            }

            override fun onLimitExceed() {
                DialogUtils.showAlertOkCancelDialog(
                    context,
                    StringResources.quiz_hotspot_limit_title,
                    StringResources.quiz_hotspot_limit_msg,false,true, null
                )
            }
        })
    }

    /**
     * Replaces the overlay's markers with the given list and hides the info layout, just as
     * drawing a circle would.
     */
    fun setMarkerOptions(options:List<Coordinates>){
        showHotspotInfo(false)
        binding.dottedPoints.coordinateList.clear()
        binding.dottedPoints.coordinateList.addAll(options)
        binding.dottedPoints.invalidate()
    }

    interface UpdateListener {
        fun onUpdate(state:Boolean,coordinateList:List<Coordinates>)
        fun onScaledValue(
            scale: Double,
            x: Double,
            y: Double,
        )
    }

    fun showHotspotInfo(show: Boolean){
        binding.infoLayout.visibility = if(show) View.VISIBLE else View.GONE
    }
}
