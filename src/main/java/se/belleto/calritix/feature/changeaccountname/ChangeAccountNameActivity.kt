/*
 * Shows the rename form for an account and passes the customer's input to
 * ChangeAccountNameViewModel, then redraws the form from each state it publishes. The field starts
 * with the current name, save sends the typed text and reset asks for the bank's name. Once a
 * state reports done, the screen ends with RESULT_OK.
 */
package se.belleto.calritix.feature.changeaccountname

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.utils.OakText

/**
 * Renames an account (started by its name from the account summary with the extra
 * "AccountNameDetailsArgs"): the customer's own name for it, or back to the bank's. Ends with
 * RESULT_OK once the bank has taken the name.
 */
class ChangeAccountNameActivity : BaseActivity(R.layout.activity_change_account_name) {

    private val viewModel: ChangeAccountNameViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).setupToolbar(OakText(R.string.ptr_change_account_name)) { finish() }
        val nameLayout = findViewById<TextInputLayout>(R.id.accountNameLayout)
        val saveButton = findViewById<Button>(R.id.saveButton)
        val resetButton = findViewById<Button>(R.id.resetButton)
        val progress = findViewById<ProgressBar>(R.id.progress)
        val errorBanner = findViewById<OakBanner>(R.id.errorBanner)

        val args = viewModel.args
        // Filled only on first creation, so text typed before the activity is recreated is not
        // overwritten.
        if (savedInstanceState == null) nameLayout.editText?.setText(args?.currentName)
        resetButton.setText(R.string.ptr_change_account_name_reset)
        // Reset is hidden when there is no bank name or the account already carries it; for
        // example, current "Savings" and default "Savings" hide it.
        resetButton.visibility = if (args?.defaultName.isNullOrEmpty() || args?.defaultName == args?.currentName) View.GONE else View.VISIBLE

        saveButton.setOnClickListener { viewModel.save(nameLayout.editText?.text?.toString().orEmpty()) }
        resetButton.setOnClickListener { viewModel.reset() }

        // Each state replaces the previous one, so progress, errors and enabled buttons always
        // match the latest state.
        viewModel.state.observe(this) { state ->
            progress.visibility = if (state.saving) View.VISIBLE else View.GONE
            saveButton.isEnabled = !state.saving
            resetButton.isEnabled = !state.saving
            nameLayout.error = if (state.nameMissing) getString(R.string.ptr_change_account_name_missing) else null
            errorBanner.visibility = if (state.error != null) View.VISIBLE else View.GONE
            // An empty error means the bank gave no text, so the generic failure string is shown;
            // with no error the banner is hidden.
            errorBanner.setMessageText(state.error?.ifEmpty { getString(R.string.ptr_change_account_name_failed) })
            if (state.done) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
