/*
 * Opens a Know SDK form for the "formId" extra and then closes itself, so it only ever acts as a
 * short-lived launcher. onCreate checks the extra, sets up the toolbar and progress bar, then
 * starts the flow. The flow needs a network connection and a non-empty session token before it
 * authenticates through KnowSdkHelper. On success the SDK launches the form view; on any failure a
 * toast is shown; both paths finish the activity. Exceptions reported through ExceptionHandler are
 * only logged.
 */
package `in`.swiggy.deliveryapp.core.knowSDK.ui

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.utils.ExceptionHandler
import `in`.swiggy.deliveryapp.R
import `in`.swiggy.deliveryapp.core.activities.BaseActivity
import `in`.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper
import timber.log.Timber

class KnowHotlineFormView : BaseActivity(), ExceptionHandler.ExceptionListener {

    companion object {
        val TAG: String = KnowNuggetsActivity::class.java.simpleName
    }

    /**
     * Assigned in setupToolbar, so setupToolbar must run before startFormFlow, which shows and
     * hides it.
     */
    lateinit var progressBar: ProgressBar

    private fun showMessageAndFinish(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun setupToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(getString(R.string.know_form_toolbar_title))

        progressBar = findViewById(R.id.progress_circular)
    }

    private fun startFormFlow(formId: String) {
        // Each failed check shows a message and finishes, so the activity never stays open without
        // a form.
        if (networkHelper.isConnected()) {
            val userToken = session.token
            if(userToken.isNotEmpty()) {
                progressBar.visibility = View.VISIBLE
                val tags = session.tags

                // The spinner stays visible until one of these callbacks hides it.
                knowSdkHelper().authenticate(this, userToken, session.name, tags, object: KnowSdkHelper.AuthListener {
                    override fun onAuthSuccess() {
                        KnowNuggetsSDK.getInstance().launchFormView(this@KnowHotlineFormView, formId)
                        progressBar.visibility = View.GONE
                        finish()
                    }

                    override fun onError() {
                        progressBar.visibility = View.GONE
                        Toast.makeText(applicationContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                        finish()
                    }
                })
            }
            else{
                showMessageAndFinish(getString(R.string.error))
            }
        } else {
            showMessageAndFinish(getString(R.string.no_internet_connection_available))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knownuggets)

        // Both missing extras and a missing key are rejected before the cast below, which would
        // otherwise throw.
        if (intent.extras == null || intent.extras?.getSerializable("formId") == null) {
            showMessageAndFinish(getString(R.string.error))
            return
        }

        // The cast throws if the extra is not a String.
        val formId = intent?.extras?.getSerializable("formId") as String

        setupToolbar()
        startFormFlow(formId)
    }

    /**
     * Only logged; no message or exit follows.
     */
    override fun onException(throwable: Throwable) {
        Timber.e(throwable)
    }
}
