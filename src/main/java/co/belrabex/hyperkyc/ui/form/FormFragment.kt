/*
 * Builds a form screen at run time from the module passed under ARG_MODULE. Each component becomes
 * a CompView around a plain Android view, groups recurse into their sub-components, and all of
 * them sit in compViews in creation order. Visibility, enablement, required and value rules are
 * strings that MainVM resolves once the form's own values are put in. A change runs the
 * component's handler, which reloads others and may submit. File components copy picked files in
 * the background.
 */
package co.belrabex.hyperkyc.ui.form

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.data.models.WorkflowModule
import co.belrabex.hyperkyc.data.models.WorkflowModule.Properties.Section.Component
import co.belrabex.hyperkyc.data.models.WorkflowModule.Properties.Section.Component.Handler
import co.belrabex.hyperkyc.databinding.HkViewDividerOptionalBinding
import co.belrabex.hyperkyc.ui.form.models.PickedFile
import co.belrabex.hyperkyc.ui.viewmodels.MainVM
import co.belrabex.hyperkyc.utils.extensions.copyFileTo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A form module: its sections' components as views (labels, text fields, checkboxes, dividers,
 * buttons, file pickers, in vertical or horizontal groups). Handlers reload components and a
 * handler's next step submits the form: required fields and validations are checked, the values go
 * to the results and the workflow moves to that step.
 */
internal class FormFragment : Fragment() {
    /**
     * MainVM is built lazily through the store and factory providers given here, on first access.
     */
    val mainVM: MainVM by createViewModelLazy(
        MainVM::class, ActivityViewModelStoreProvider(this), factoryProducer = ActivityViewModelFactoryProvider(this)
    )

    val contentResolver: ContentResolver
        get() = requireContext().contentResolver

    /**
     * Read on first use; throws if the arguments lack ARG_MODULE or hold another type under it.
     */
    private val module: WorkflowModule by lazy { requireArguments().getSerializable(ARG_MODULE) as WorkflowModule }
    /**
     * addComponent fills this depth first, each group before its children; injection, reload,
     * validation and submit all walk it.
     */
    private val compViews = mutableListOf<CompView>()
    /**
     * Created on first use and shared by every FileUpload, so two picks with the same name replace
     * each other's copy.
     */
    private val formFilesDir: File by lazy { File(requireContext().filesDir, "hk_form_files").apply { mkdirs() } }

    /**
     * The FileUpload whose button opened the picker. It is null after recreation, and the picker's
     * result is then dropped.
     */
    private var pickingFor: FileUpload? = null
    /**
     * Registered as a field initializer, since the Activity Result API requires registration
     * before the fragment starts.
     */
    private val pickFiles = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        pickingFor?.onPicked(uris)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 32 px padding on each side; the column scrolls when the form is taller than the screen.
        val column = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        // A module with no properties or no sections builds an empty form.
        module.properties?.sections.orEmpty().forEach { section -> section.components.forEach { addComponent(column, it) } }
        return ScrollView(requireContext()).apply { addView(column) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        compViews.forEach { compView ->
            val handlers = compView.component.dynamicHandlers ?: return@forEach
            // One coroutine per component that has dynamicHandlers. Each is tied to the view
            // lifecycle and repeats attachDynamicHandlersLoop until that scope is cancelled.
            viewLifecycleOwner.lifecycleScope.launch {
                while (isActive) attachDynamicHandlersLoop(handlers, this@FormFragment, compView)
            }
        }
    }

    private fun addComponent(parent: LinearLayout, component: Component) {
        // Any type not listed below, as well as a null one, renders as a Label.
        val compView = when (component.type) {
            Component.Type.TEXT -> TextInput(component)
            Component.Type.CHECKBOX -> Checkbox(component)
            // Inflated against parent only for its layout params; the addView below attaches it.
            Component.Type.DIVIDER -> Divider(component, HkViewDividerOptionalBinding.inflate(layoutInflater, parent).root)
            Component.Type.BUTTON -> Button(component)
            Component.Type.FILE -> FileUpload(component)
            Component.Type.VERTICAL, Component.Type.HORIZONTAL -> Group(component)
            else -> Label(component)
        }
        compViews += compView
        parent.addView(compView.view)
        // Rules are evaluated once, here. A null rule counts as true, and only a resolved true
        // shows or enables the view, so a null result hides or disables it.
        compView.view.isVisible = asBoolean(component.visible, true) == true
        compView.view.isEnabled = asBoolean(component.enabled, true) == true
        // Children go into the group's own LinearLayout and are added to compViews after it.
        if (compView is Group) component.subComponents.orEmpty().forEach { addComponent(compView.view, it) }
    }

    /** [text] with the form's values ("MODULE.COMPONENT.value") and the workflow's inputs put in. */
    fun injectFromVariables(text: String): String = mainVM.injectFromVariables(
        compViews.fold(text) { acc, compView ->
            val id = compView.component.id ?: return@fold acc
            // Plain text replacement. With module "m1", component "name" and value "Ann",
            // "m1.name.value" becomes "Ann"; a null value becomes empty. Components without an id
            // are skipped, and MainVM resolves what is left.
            acc.replace("${module.id}.$id.value", compView.value.orEmpty())
        }
    )

    /**
     * A null rule skips MainVM and returns default as it is.
     */
    fun asBoolean(rule: String?, default: Boolean?): Boolean? =
        if (rule == null) default else mainVM.asBoolean(injectFromVariables(rule), default)

    private fun submit(nextStep: String) {
        // Hidden components are skipped. Every visible one is validated, so each shows its own
        // error.
        val invalid = compViews.filter { it.view.isVisible && !it.validate() }
        // A single failure stops the submit, with nothing saved and no step taken.
        if (invalid.isNotEmpty()) return
        // Only components with both an id and a non-null value are saved; with duplicate ids the
        // last one wins.
        mainVM.updateFormData(module.id, compViews.mapNotNull { c -> c.component.id?.let { id -> c.value?.let { id to it } } }.toMap())
        mainVM.flowForward(nextStep)
    }

    /** One component on the form, with its current value. */
    abstract inner class CompView(val component: Component) {
        abstract val view: View
        /**
         * Starts as the configured value; the view-backed subclasses override it.
         */
        open var value: String? = component.value

        /** Reloads the handler's components, in the handler's order, then goes to its next step if it has one. */
        fun processHandler(handler: Handler) {
            val reload = handler.reload.orEmpty()
            // Only components whose id is a key of reload are touched, sorted by reloadComponents
            // through CompViewOrderComparator before each reloads.
            compViews.filter { it.component.id in reload.keys }
                .sortedWith(CompViewOrderComparator<Any>(handler.reloadComponents.orEmpty()))
                .forEach { it.reload(reload[it.component.id]?.nullIfEmpty()) }
            // Submit comes after the reloads, so the saved values include what they set.
            handler.nextStep?.let { submit(it) }
        }

        /**
         * Every property is optional, and a missing one leaves that part of the view as it is. A
         * new value is injected before it is set.
         */
        open fun reload(properties: Handler.ReloadProperties?) {
            properties ?: return
            properties.visible?.let { view.isVisible = asBoolean(it, true) == true }
            properties.enabled?.let { view.isEnabled = asBoolean(it, true) == true }
            properties.value?.let { value = injectFromVariables(it) }
        }

        /** Required and shown means a value; each regex validation must match. */
        open fun validate(): Boolean {
            val v = value.orEmpty()
            // A blank value, spaces included, fails a field whose required rule resolves to true.
            if (asBoolean(component.required, false) == true && v.isBlank()) return false
            // Validations of other types pass here. A REGEX must match the whole value: "[0-9]{6}"
            // accepts "560001" but not "56000a".
            return component.validation.orEmpty().all { it.type != Component.Validation.Type.REGEX || Regex(it.value).matches(v) }
        }

        /** The value changed: components waiting on this one run their handlers, and its own change handler runs. */
        protected fun changed() {
            // The id goes into MainVM's waitingForParentSet before onChange runs.
            component.id?.let { mainVM.waitingForParentSet.add(it) }
            component.onChange?.let { processHandler(it) }
        }
    }

    inner class Label(component: Component) : CompView(component) {
        override val view = TextView(requireContext()).apply {
            // Uses the first non-null of text, title and subTitle, passed through
            // InjectMetadataLambda.
            text = (component.text ?: component.title ?: component.subTitle ?: "").let(InjectMetadataLambda(this@FormFragment))
        }

        override fun reload(properties: Handler.ReloadProperties?) {
            // A reloaded text wins over a reloaded title, and both are injected.
            super.reload(properties)
            (properties?.text ?: properties?.title)?.let { view.text = injectFromVariables(it) }
        }
    }

    inner class TextInput(component: Component) : CompView(component) {
        override val view = EditText(requireContext()).apply {
            hint = component.hint ?: component.title
            // The text is set before the watcher is added, so the initial value doesn't fire
            // changed().
            setText(component.value.orEmpty())
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) = changed()
            })
        }
        /**
         * Backed by the EditText, so setting it on reload also fires the watcher and changed().
         */
        override var value: String?
            get() = view.text.toString()
            set(v) = view.setText(v)

        /**
         * Whatever rule failed, the error shows the first validation's errorMsg or the default
         * text; passing clears it.
         */
        override fun validate(): Boolean = super.validate().also { ok ->
            view.error = if (ok) null else component.validation?.firstOrNull()?.errorMsg ?: getString(R.string.hk_form_field_error)
        }
    }

    inner class Checkbox(component: Component) : CompView(component) {
        override val view = CheckBox(requireContext()).apply {
            text = component.title ?: component.text
            // Only the exact value "yes" starts it checked; the value reads back as "yes" or "no",
            // never null.
            isChecked = component.value == "yes"
            // Fires on taps and also when a reload changes the checked state.
            setOnCheckedChangeListener { _, _ -> changed() }
        }
        override var value: String?
            get() = if (view.isChecked) "yes" else "no"
            set(v) { view.isChecked = v == "yes" }
    }

    inner class Divider(component: Component, override val view: View) : CompView(component) {
        /**
         * Bound lazily from the view passed in; the init block forces it at construction.
         */
        private val binding: HkViewDividerOptionalBinding by lazy(DividerBindingLambda(this))

        init {
            // A title wins; otherwise an OPTIONAL divider shows the optional text and any other
            // divider shows nothing.
            binding.tvDividerText.text = component.title
                ?: if (component.subType == Component.SubType.Divider.OPTIONAL) getString(R.string.hk_optional) else ""
        }
    }

    inner class Button(component: Component) : CompView(component) {
        override val view = android.widget.Button(requireContext()).apply {
            text = component.text ?: component.title
            setOnClickListener {
                // The value stays "yes" once tapped and reaches the form data only if a submit
                // follows.
                value = "yes"
                component.onClick?.let { processHandler(it) }
            }
        }
    }

    inner class Group(component: Component) : CompView(component) {
        override val view = LinearLayout(requireContext()).apply {
            // Every other type, VERTICAL included, lays out vertically.
            orientation = if (component.type == Component.Type.HORIZONTAL) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        }
    }

    /** Picks files, copies each into the form's folder and lists them; its value is the copies' paths. */
    inner class FileUpload(component: Component) : CompView(component) {
        /**
         * Its items feed both the on-screen list and value.
         */
        val pickedFilesRvAdapter = PickedFilesAdapter()

        override val view = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(requireContext()).apply { text = component.title })
            addView(RecyclerView(requireContext()).apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = pickedFilesRvAdapter
            })
            addView(android.widget.Button(requireContext()).apply {
                text = component.pickerTitle ?: getString(R.string.hk_pick_files)
                setOnClickListener {
                    // Remembered so the one shared picker callback knows which component to fill.
                    pickingFor = this@FileUpload
                    // Accepts any MIME type, and several files can be chosen.
                    pickFiles.launch("*/*")
                }
            })
            addView(android.widget.Button(requireContext()).apply {
                text = getString(R.string.hk_review_files)
                setOnClickListener {
                    // Added over the form and put on the back stack, so back returns to it; the
                    // review gets a copy of the list as it is now.
                    parentFragmentManager.beginTransaction()
                        .add(R.id.hk_content, FormFilesReviewFragment(pickedFilesRvAdapter.items.toList()))
                        .addToBackStack(null).commit()
                }
            })
        }

        /**
         * Comma-joined paths of the files that copied. With none it is null, so a required file
         * component fails validation. Setting it has no effect, so reload can't change it.
         */
        override var value: String?
            get() = pickedFilesRvAdapter.items.mapNotNull { it.localPath }.joinToString(",").ifEmpty { null }
            set(_) = Unit

        fun onPicked(uris: List<Uri>) {
            uris.forEach { uri ->
                val picked = PickedFile(uri, uri.lastPathSegment?.substringAfterLast('/'))
                // The row shows at once and is replaced when its copy ends.
                pickedFilesRvAdapter.add(picked)
                // Each file copies in its own coroutine on the IO dispatcher, so rows can finish
                // in any order.
                viewLifecycleOwner.lifecycleScope.launch {
                    val loaded = withContext(Dispatchers.IO) {
                        runCatching {
                            // A null name throws here and ends as an error row.
                            val to = File(formFilesDir, picked.name!!)
                            // The target must resolve inside formFilesDir: a name such as "../x"
                            // fails, and its row shows the message.
                            require(to.canonicalPath.startsWith(formFilesDir.canonicalPath + File.separator)) { "Invalid file name: ${picked.name}" }
                            // Any earlier copy with the same name is removed first.
                            to.delete()
                            uri.copyFileTo(contentResolver, to)
                            picked.copy(localPath = to.path, state = PickedFile.State.Success)
                        }.getOrElse { picked.copy(state = PickedFile.State.Error(it.message ?: "Error loading file: ${picked.name ?: uri}")) }
                    }
                    // The match decides which row to replace; a row it can't find is left as it
                    // is.
                    pickedFilesRvAdapter.updateItem(PickedFileUriMatch(picked), loaded)
                    // Runs after every file, so onChange fires once per picked file.
                    changed()
                }
            }
        }
    }

    /** The picked files of one file component. */
    class PickedFilesAdapter : RecyclerView.Adapter<FormFilesReviewFragment.PickedFileReviewVH>() {
        val items = mutableListOf<PickedFile>()

        /**
         * Called from onPicked on the main thread, where notifying the adapter is allowed.
         */
        fun add(file: PickedFile) {
            items.add(file)
            notifyItemInserted(items.size - 1)
        }

        /**
         * Switches to Main so the list and its notifications change only on the UI thread.
         */
        suspend fun updateItem(match: (PickedFile) -> Boolean, item: PickedFile) = withContext(Dispatchers.Main) {
            val index = items.indexOfFirst(match)
            if (index >= 0) {
                items[index] = item
                notifyItemChanged(index)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            FormFilesReviewFragment.PickedFileReviewVH(TextView(parent.context))

        override fun onBindViewHolder(holder: FormFilesReviewFragment.PickedFileReviewVH, position: Int) = holder.bind(items[position])

        override fun getItemCount() = items.size
    }

    companion object {
        const val ARG_MODULE = "module"
    }
}
