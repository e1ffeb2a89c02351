/*
 * Hosts the screens for editing a transaction's tags. It copies the launch extras into its view
 * model and then either loads a navigation graph, when the improved tags feature flag is on, or
 * shows a single fragment. The navigation graph starts at the rename screen when the update flag
 * is set and at the tag editor otherwise. On finish, the view model's values are returned as the
 * result under the same extra keys, so callers read back what they passed in, as changed by the
 * screens.
 */
package se.belleto.calritix.feature.transactions.tags

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull
import se.belleto.calritix.feature.transactions.analytics.TagsAnalyticsFactory
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction

class EditTransactionTagsActivity : AwesomeActivity() {
    /**
     * Created on first access and scoped to this activity, so finish reads the same instance that
     * onCreate filled.
     */
    private val viewModel by lazy { ViewModelProvider(this)[EditTransactionTagsViewModel::class.java] }

    /**
     * The same keys are used for reading the launch intent and for writing the result in finish.
     */
    companion object {
        const val EXTRA_TRANSACTION = "extraTransaction"
        const val EXTRA_EDIT_EXISTING_TAG = "extraEditExistingTag"
        const val EXTRA_TAG_ID = "extraTagId"
        const val EXTRA_IS_UPDATE_TAG = "extraIsUpdateTag"
    }

    override fun getLayoutResId(): Int = R.layout.activity_nav_host

    override fun getTitleResId(): Int = R.string.transactions_details_tags

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set screen name for analytics
        AnalyticsPageNameStore.register(TagsAnalyticsFactory)

        // API 33 and above use the typed lookup, and older versions use the deprecated form; both
        // give null when the extra is missing.
        viewModel.transaction = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_TRANSACTION, MenigaTransaction::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_TRANSACTION)
        }

        viewModel.editExistingTag = intent.getStringExtra(EXTRA_EDIT_EXISTING_TAG)
        // Becomes 0 when the launch intent has no tag id.
        viewModel.tagId = intent.getIntExtra(EXTRA_TAG_ID, 0)

        if (intent.getStringExtra(EXTRA_EDIT_EXISTING_TAG) != null) {
            viewModel.editExistingTag = intent.getStringExtra(EXTRA_EDIT_EXISTING_TAG).toString()
        }

        if (featureFlags.isEnabled("CFEM_Improved_Tags_Features")) {
            findNavControllerOrNull(R.id.nav_host)?.also { navController ->
                val newGraph = navController.navInflater.inflate(R.navigation.nav_graph_tag_transactions)

                // Only when the update flag was passed is the rename screen opened directly, with
                // its arguments built from the extras.
                if (intent.getBooleanExtra(EXTRA_IS_UPDATE_TAG, false)) {
                    // Navigate to UpdateTagName
                    val tagId = intent.getIntExtra(EXTRA_TAG_ID, 0)
                    // If the extra is missing, toString() turns null into the text "null".
                    val tagName = intent.getStringExtra(EXTRA_EDIT_EXISTING_TAG).toString()

                    val transaction = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra(EXTRA_TRANSACTION, MenigaTransaction::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra<MenigaTransaction>(EXTRA_TRANSACTION)
                    }

                    val args = bundleOf(
                        "tagName" to tagName,
                        "tagId" to tagId,
                        "transaction" to transaction,
                    )

                    // The start destination is set on the inflated graph before it is installed,
                    // because it is fixed once the graph is set.
                    newGraph.setStartDestination(R.id.UpdateATagName)

                    // The bundle is passed to the start destination as its arguments.
                    navController.setGraph(newGraph, args)
                } else {
                    newGraph.setStartDestination(R.id.EditTransactionTags)
                    // This path starts the tag editor with no arguments; it reads its data from
                    // the view model instead.
                    navController.graph = newGraph
                }
            }
        } else if (canAddFragment("se.belleto.calritix.feature.transactions.tags.EditTransactionTagsFragment")) {
            showFragment(EditTransactionTagsFragment(), R.id.nav_host, true, false, 0, 0)
        }
    }

    /**
     * Every finish reports RESULT_OK with the view model's current transaction, tag name, tag id
     * and update flag, including a finish from a back press.
     */
    override fun finish() {
        val resultIntent = Intent()
        resultIntent.putExtras(
            bundleOf(
                EXTRA_TRANSACTION to viewModel.transaction,
                EXTRA_EDIT_EXISTING_TAG to viewModel.editExistingTag,
                EXTRA_TAG_ID to viewModel.tagId,
                EXTRA_IS_UPDATE_TAG to viewModel.isUpdateTag,
            )
        )
        setResult(RESULT_OK, resultIntent)
        super.finish()
    }

    override fun onBackPressed() {
        // Only when handleBackPressed returns false is the result set and the activity closed.
        if (!handleBackPressed()) {
            finish()
            super.onBackPressed()
        }
    }
}
