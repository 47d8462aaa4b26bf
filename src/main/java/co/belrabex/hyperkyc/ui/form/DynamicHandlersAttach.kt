package co.belrabex.hyperkyc.ui.form

import co.belrabex.hyperkyc.data.models.WorkflowModule
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

private fun shouldWaitForDependency(
    handlerData: WorkflowModule.Properties.Section.Component.DynamicHandlers,
    formFragment: FormFragment,
): Boolean {
    val childrenIds = handlerData.children ?: listOf()
    return childrenIds.isNotEmpty() && childrenIds.all {
        !formFragment.mainVM.waitingForParentSet.contains(it)
    }
}

/**
 * Polls every 100 ms until at least one child id appears in waitingForParentSet, then removes all
 * children from that set. Handlers with no children run once, without waiting.
 */
internal suspend fun attachDynamicHandlersLoop(
    handlerData: WorkflowModule.Properties.Section.Component.DynamicHandlers,
    formFragment: FormFragment,
    compView: FormFragment.CompView,
) {
    yield()
    delay(100)
    while (shouldWaitForDependency(handlerData, formFragment)) {
        yield()
        delay(100)
    }
    handlerData.children?.let { formFragment.mainVM.waitingForParentSet.removeAll(it) }

    // Runs only the first handler whose rule evaluates to true; later matches are skipped.
    for (handler in handlerData.handlers.orEmpty()) {
        if (formFragment.asBoolean(handler.rule, true) == true) {
            compView.processHandler(handler)
            break
        }
    }
    // With no children nothing can trigger the handlers again, so they run once.
    if (handlerData.children.isNullOrEmpty()) awaitCancellation()
}
