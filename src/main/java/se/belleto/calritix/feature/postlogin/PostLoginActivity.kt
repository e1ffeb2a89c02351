/*
 * A routing-only activity that asks its view model to route based on the launching intent and then
 * finishes. Each routing event is handled once. For FULL_ACCOUNT_LIST it first launches the
 * account listing. Any other destination finishes the activity without opening anything.
 */
package se.belleto.calritix.feature.postlogin

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view.ViewModelFactoryProvider

public class PostLoginActivity : BaseActivity(R.layout.activity_post_login) {
    private val viewModel: PostLoginViewModel by viewModels {
        ViewModelFactoryProvider()
    }

    /**
     * The result callback is empty, so whatever the launched screen returns is ignored.
     */
    private val startActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // getContentIfNotHandled returns content once, so when the activity is recreated and
        // observes again, the same event cannot route or finish a second time.
        viewModel.state.observe(this) { event ->
            event.getContentIfNotHandled()
                ?.also {
                    when (it.destination) {
                        DestinationRoutes.FULL_ACCOUNT_LIST -> startActivityForResult.launch(GroupAccountsListingActivity.createIntent(this))
                        else -> {}
                    }
                    finish()
                }
        }

        // Routing starts only on first creation; a restored activity relies on the event already
        // held by the view model.
        if (savedInstanceState == null) {
            viewModel.startRouting(intent)
        }
    }
}
