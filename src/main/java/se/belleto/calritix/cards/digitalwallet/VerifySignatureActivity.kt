/*
 * Gets a signing order from the bank, hands it to the signing screens and reports how they ended
 * to the caller. onCreate makes the request once. The id is kept both in a field and in the saved
 * state, so a recreated activity waits for the launcher's result instead of asking again. The
 * launcher's callback sets the result and finishes the activity.
 */
package se.belleto.calritix.cards.digitalwallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.BaseActivity
import se.sparbankerna.calritix.R

/**
 * The customer proves who they are before a card goes into a digital wallet: the bank opens a signing order,
 * the signing screens sign it, and the activity answers RESULT_OK with the order's id ([EXTRA_SIGNING_ID]),
 * or RESULT_CANCELED.
 */
class VerifySignatureActivity : BaseActivity(R.layout.activity_frame_layout) {

    /**
     * Set before the signing screens start, so it is present when they report back. After
     * recreation it is read back from the saved state.
     */
    private var signingId: String? = null

    /**
     * Registered as a property so it exists before the activity starts. Any result other than
     * RESULT_OK, including backing out, ends as RESULT_CANCELED.
     */
    private val signingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SIGNING_ID, signingId))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With an id restored, signing is already under way and its result will arrive through the
        // launcher. A saved state without an id, for example when the request had not answered
        // yet, asks the bank again.
        if (savedInstanceState != null) {
            signingId = savedInstanceState.getString(EXTRA_SIGNING_ID)
            if (signingId != null) return
        }
        lifecycleScope.launch {
            when (val result = CardsRepository.service.walletVerification()) {
                is RepoResult.Success -> {
                    signingId = result.data.signingId
                    signingLauncher.launch(
                        SigningNavigation.createIntent(this@VerifySignatureActivity, SigningInitiationArgs.AndromedaArgs(result.data.signingId))
                    )
                }
                is RepoResult.Error -> {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_SIGNING_ID, signingId)
    }

    companion object {
        const val EXTRA_SIGNING_ID = "se.belleto.calritix.cards.digitalwallet.VerifySignatureActivity.extraSigningId"
    }
}
