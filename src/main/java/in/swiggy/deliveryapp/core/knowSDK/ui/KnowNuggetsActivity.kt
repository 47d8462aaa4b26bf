/*
 * Shows a feed of SDK nuggets once network access, a session token and SDK authentication are all
 * in place, and opens a detail screen for the nugget the user picks. onCreate sets the layout,
 * then calls setupToolbar, which assigns progressBar, and only then loadNuggets, which uses it.
 * The feed sits in a ViewStub that is inflated only after authentication succeeds. Any failure
 * along the way shows a short toast and closes the activity, while exceptions the SDK reports
 * through the listener are only logged.
 */
package `in`.swiggy.deliveryapp.core.knowSDK.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.ProgressBar
import android.widget.Toast
import com.renrirel.knownuggetssdk.modelClasses.Nugget
import com.renrirel.knownuggetssdk.utils.ExceptionHandler
import com.renrirel.knownuggetssdk.views.feed.PaginatedFeedView
import `in`.swiggy.deliveryapp.core.LayoutIds
import `in`.swiggy.deliveryapp.core.StringResources
import `in`.swiggy.deliveryapp.core.ViewIds
import `in`.swiggy.deliveryapp.core.activities.BaseActivity
import `in`.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper
import timber.log.Timber

class KnowNuggetsActivity : BaseActivity(), ExceptionHandler.ExceptionListener,
        PaginatedFeedView.OnFeedInteractionListener {

    /**
     * Assigned in setupToolbar; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressBar: ProgressBar

    private fun showErrorAndFinish(errorMessage: String) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun setupToolbar() {
        // The activity theme must supply an action bar, or the !! throws here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(getString(StringResources.feeds_toolbar_title))
        progressBar = findViewById(ViewIds.progress_circular)
    }

    private fun loadNuggets() {
        // The checks run in order, network first and then an empty token; each one closes the
        // screen before the spinner appears or authentication starts.
        if (!networkHelper.isConnected()) {
            val networkError = getString(StringResources.no_internet_connection_available)
            showErrorAndFinish(networkError)
            return
        }

        val token = session.token
        if (token.isEmpty()) {
            val error = getString(StringResources.error)
            showErrorAndFinish(error)
            return
        }

        progressBar.visibility = View.VISIBLE
        val tags = session.tags

        knowSdkHelper().authenticateWithListener(
                this,
                token,
                session.name,
                tags,
                object: KnowSdkHelper.AuthListener {
                    override fun onAuthSuccess() {
                        val feedStub = findViewById<ViewStub>(ViewIds.view_stub)
                        // The feed view is created only at this point, so it is never built for a
                        // user who fails authentication.
                        feedStub.inflate()
                        progressBar.visibility = View.GONE
                    }

                    override fun onError() {
                        progressBar.visibility = View.GONE
                        Toast.makeText(applicationContext, getString(StringResources.error), Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_knownuggets)

        setupToolbar()
        loadNuggets()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow closes this screen instead of going to a parent activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onException(throwable: Throwable) {
        Timber.e(throwable)
    }

    companion object {
        val TAG: String = KnowNuggetsActivity::class.java.simpleName
    }

    override fun nuggetLoaded() {
    }

    override fun nuggetSelected(nugget: Nugget, isFav: Boolean, isLiked: Boolean) {
        // The nugget goes in as a Serializable extra under "nugget", with the favourite and like
        // flags under "isFav" and "isLiked".
        val intent = Intent(this, KNNuggetActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("nugget", nugget)
        bundle.putBoolean("isFav", isFav)
        bundle.putBoolean("isLiked", isLiked)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
