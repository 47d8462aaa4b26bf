/*
 * Parses a dynamicForm module from JSON with Gson and walks the nested model: section, component,
 * validation rule, dynamic handler and supported-file entries. It also checks that
 * allowedStatusCodes() puts the configured 422 first while still including 200, and that
 * properties missing from the JSON keep their defaults.
 */
package co.belrabex.hyperkyc.data.models

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WorkflowModuleTest {

    @Test
    fun parsesAFormModuleWithItsComponentsHandlersAndStatusCodes() {
        val json = """
            {"id":"form1","type":"dynamicForm","subType":"form","nextStep":"api1",
             "properties":{"allowedStatusCodes":[422],
               "sections":[{"id":"s1","components":[
                 {"id":"name","type":"text","validation":[{"type":"regex","value":"^a"}],
                  "dynamicHandlers":{"children":["age"],"handlers":[{"rule":"name == 'x'","nextStep":"end"}]},
                  "supportedFiles":[{"type":"images","title":"Pictures","extensions":["png"]}]}]}]}}
        """.trimIndent()

        val module = Gson().fromJson(json, WorkflowModule::class.java)

        // Each !! throws a NullPointerException, and so fails the test, if Gson leaves that nested
        // field unset.
        val properties = module.properties!!
        val component = properties.sections!![0].components[0]
        assertEquals("name == 'x'", component.dynamicHandlers!!.handlers[0].rule)
        assertEquals("regex", component.validation!![0].type)
        assertEquals(listOf("png"), component.supportedFiles!![0].extensions)
        // configured codes come first, then the success codes
        assertEquals(422, properties.allowedStatusCodes()[0])
        assertTrue(200 in properties.allowedStatusCodes())
        // absent keys keep the constructor defaults (Gson runs the no-arg constructor)
        assertTrue(properties.showDocumentsScreen)
        assertEquals(3, properties.maxLanguages)
    }
}
