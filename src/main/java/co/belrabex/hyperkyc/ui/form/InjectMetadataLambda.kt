/*
 * String transform that passes each text to the fragment's variable injection.
 */
package co.belrabex.hyperkyc.ui.form

internal class InjectMetadataLambda(private val fragment: FormFragment) :
    (String) -> String {
    override fun invoke(text: String): String {
        return fragment.injectFromVariables(text)
    }
}
