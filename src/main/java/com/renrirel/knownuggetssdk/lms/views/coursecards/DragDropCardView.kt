/*
 * Shows a drag-and-match quiz as two vertical lists, one for sources and one for destinations,
 * each driven by its own QuizDragDropAdapter. Callers fill the two lists, usually through
 * generateQuizDragNDropModel, then set isValidate and call build. In review mode,
 * generateQuizDragNDropModelExisting grades each destination before it is displayed. The adapter
 * reports drops and removals back through ItemSelectListener, and every change is passed on to
 * updateListener as the whole destination list.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.lms.views.coursecards.adapter.QuizDragDropAdapter
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.AnswerType
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizDragNMatchModel
import app.binding.QuizDragNMatchBinding
import java.util.HashMap

class DragDropCardView : RelativeLayout, QuizDragDropAdapter.ItemSelectListener {
    lateinit var binding: QuizDragNMatchBinding

    /**
     * The source and destination entries of one pair share the same id, which is the map key they
     * came from, and matching and grading compare these ids.
     */
    val optionSourceList: ArrayList<QuizDragNMatchModel> = ArrayList()
    val optionDestinationList: ArrayList<QuizDragNMatchModel> = ArrayList()

    var updateListener: UpdateListener? = null
    /**
     * Set this before build, because each adapter receives it when it is created; in validate mode
     * no drag listener is attached to either list.
     */
    var isValidate = false

    constructor(context: Context ) : super(context){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int ) : super(context, attrs, defStyle){
        initView(context)
    }

    fun initView(context: Context){
        binding = QuizDragNMatchBinding.inflate(LayoutInflater.from(context), this, true)
        binding.lineView.visibility = View.GONE
    }

    /**
     * Each call creates a new adapter, so calling it again (as onItemUnselect does through build)
     * rebinds the list from the current model state.
     */
    fun setupRecyclerView(recyclerView: RecyclerView,optionList:List<QuizDragNMatchModel>,isSource:Boolean){
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,RecyclerView.VERTICAL,false)
        val adapter = QuizDragDropAdapter(optionList,isSource,this,isValidate)
        recyclerView.adapter = adapter
        if (!isValidate) {
            val dragClickListener = adapter.getDragInstance()
            recyclerView.setOnDragListener(dragClickListener)
        }
    }

    fun build() {
        setupRecyclerView(
            binding.recyclerView1,
            optionSourceList, true
        )

        setupRecyclerView(
            binding.recyclerView2,
            optionDestinationList, false
        )
        // Only in validate mode does the title switch to the correct-answer label.
        if(isValidate){
            binding.titleText.text = context.resources.getString(StringResources.lms_correct_answer)
        }
    }

    /**
     * Data that is not a HashMap is ignored, and a missing text or imgUrl stays null. Each new
     * model starts with no answer and no source placed on it.
     */
    @Suppress("UNCHECKED_CAST")
    fun addModel(data:Any?,isSource: Boolean,id:String){
        if(data is HashMap<*,*>){
            data as HashMap<String,Any?>
            val controlText = data["text"] as String?
            val imgUrl = data["imgUrl"] as String?
            val dragDropModel = QuizDragNMatchModel(id,controlText,imgUrl,isSource,null, AnswerType.NO_ANSWER, false, null)
            if(isSource){
                optionSourceList.add(dragDropModel)
            }else{
                optionDestinationList.add(dragDropModel)
            }
        }
    }

    /**
     * Each top-level key becomes the id of both its source and its dest model, so a pair matches
     * when the ids are equal; keys must be Strings or the cast throws. The destination list is
     * shuffled so that pairs do not line up by position.
     */
    fun generateQuizDragNDropModel(optionHashMap: HashMap<*,*>){
        for ((key, value) in optionHashMap.entries) {
            if(value is HashMap<*,*>){
                value as HashMap<String, Any>
                val sourceHashMap = value["source"]
                if(sourceHashMap != null) {
                    addModel(sourceHashMap,true,key as String)
                }
                val destinationHashMap = value["dest"]
                if(destinationHashMap != null){
                    addModel(destinationHashMap,false,key as String)
                }
            }
        }
        optionDestinationList.shuffle()
    }

    /**
     * Run this after the lists are filled and before build, so the adapters see the results.
     * Example in validate mode: destination b holding source a gets WRONG, then its sourceValue
     * becomes source b so the correct match is shown. A destination left empty gets WRONG when a
     * source with its id exists, and NO_ANSWER otherwise.
     */
    fun generateQuizDragNDropModelExisting() {
        if(isValidate){
            optionDestinationList.forEach {
                val source = optionSourceList.firstOrNull { destValue -> destValue.id == it.id }

                if(it.sourceValue == null){
                    if(source != null){
                        it.answerType = AnswerType.WRONG
                    }else{
                        it.answerType = AnswerType.NO_ANSWER
                    }
                }else{
                    if(it.id == it.sourceValue?.id){
                        it.answerType = AnswerType.CORRECT
                    }else{
                        it.answerType = AnswerType.WRONG
                    }
                }

                // Show the matching source as the correct answer
                it.sourceValue = source
                source?.isAnswered = true

            }
        }else{
            // Outside validate mode, each source already placed on a destination is looked up by
            // id and flagged as answered.
            val sourceOptions = optionDestinationList.filter { it.sourceValue != null }
            sourceOptions.forEach { outerItem ->
                val source = optionSourceList.firstOrNull { it.id == outerItem.sourceValue?.id }
                source?.isAnswered = true
            }
        }

    }

    override fun onItemDropped() {
        updateListener?.onItemUpdated(optionDestinationList)
    }

    /**
     * Called when a placed source is removed: its answered flag is cleared, both adapters are
     * rebuilt from the current lists, and the listener receives the new state.
     */
    override fun onItemUnselect(id: String) {
        val item = optionSourceList.firstOrNull { it.id == id }
        item?.isAnswered = false

        build()
        onItemDropped()
    }

    interface UpdateListener{
        fun onItemUpdated(state :ArrayList<QuizDragNMatchModel>)
    }

}
