package co.belrabex.hyperkyc.ui.form

import co.belrabex.hyperkyc.data.models.WorkflowModule
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

private fun shouldWaitForDependency(
    handlerData: WorkflowModule.Properties.Section.Component.DynamicHandlers,
    formFragment: FormFragment,
): Boolean {
    val childrenIds = handlerData.children ?: listOf()
    return childrenIds.all {
        !formFragment.mainVM.waitingForParentSet.contains(it)
    }
}

/**
 * Polls every 100 ms until at least one child id appears in waitingForParentSet, then removes all
 * children from that set.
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
    for (handler in handlerData.handlers) {
        if (formFragment.asBoolean(handler.rule, true) == true) {
            compView.processHandler(handler)
            break
        }
    }
}
