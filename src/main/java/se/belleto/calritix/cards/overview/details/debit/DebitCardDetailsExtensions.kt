package se.belleto.calritix.cards.overview.details.debit

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.overview.CardsOverviewFragmentDirections
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.DebitCardSettingsFragmentInput
import se.belleto.calritix.cards.overview.details.ActivityResult
import se.belleto.calritix.core.ui.extensions.navigate
import se.sparbankerna.calritix.R

/** Why a debit card's details ask the customer to change to a newer card. */
enum class DebitCardUpgradeType(@StringRes val messageTitle: Int, @StringRes val messageText: Int) {
    MAESTRO_ABOUT_TO_BE_DECOMISSIONED(
        R.string.debit_card_upgrade_maestro_title,
        R.string.debit_card_upgrade_maestro_message
    ),
    NEED_TO_UPGRADE_YOUTH_CARD(
        R.string.debit_card_upgrade_youth_title,
        R.string.debit_card_upgrade_youth_message
    )
}

/** The section shows [item] in place of what it showed. */
fun Section.addItem(item: Group) = update(listOf(item))

/**
 * An activity started for its result; [onResult] hears the result, and screens may also hand it a
 * result reached another way (a screen of the same flow) through [deliver].
 */
class CardResultLauncher internal constructor(private val onResult: (ActivityResult) -> Unit) {
    internal lateinit var launcher: ActivityResultLauncher<Intent>

    fun launch(intent: Intent) = launcher.launch(intent)

    fun deliver(result: ActivityResult) = onResult(result)
}

/** Registers (before the fragment starts) a launcher whose result is [onResult]: RESULT_OK is an updated card. */
fun Fragment.registerActivityResult(onResult: (ActivityResult) -> Unit): CardResultLauncher =
    CardResultLauncher(onResult).also { result ->
        result.launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result.deliver(if (it.resultCode == Activity.RESULT_OK) ActivityResult.ItemUpdated else ActivityResult.Cancelled)
        }
    }

/** As [registerActivityResult], with the result code and data as they come. */
fun Fragment.registerResultLauncher(onResult: (Int, Intent?) -> Unit): CardResultLauncher {
    var lastResult: androidx.activity.result.ActivityResult? = null
    val result = CardResultLauncher { delivered ->
        val raw = lastResult
        lastResult = null
        if (raw != null) onResult(raw.resultCode, raw.data)
        else onResult(if (delivered == ActivityResult.ItemUpdated) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }
    result.launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        lastResult = it
        result.deliver(if (it.resultCode == Activity.RESULT_OK) ActivityResult.ItemUpdated else ActivityResult.Cancelled)
    }
    return result
}

/**
 * The block-and-replace flow started for its result; once the card is blocked the card's
 * details hear it (the fragment result "DEBIT_CARD_BLOCKED") and [onBlocked] runs.
 */
fun createBlockResultLauncher(fragment: Fragment, onBlocked: () -> Unit): CardResultLauncher =
    fragment.registerActivityResult {
        if (it == ActivityResult.ItemUpdated) {
            fragment.parentFragmentManager.setFragmentResult("DEBIT_CARD_BLOCKED", android.os.Bundle())
            onBlocked()
        }
    }

/**
 * Opens a debit card's settings from the overview. The settings report a changed card as the fragment
 * result "CARD_SETTINGS_FRAGMENT_CARD_UPDATED", which the card's details screen hears and reloads the card for.
 */
class DebitCardSettingsLauncher internal constructor(private val fragment: Fragment) {
    fun launch(card: DetailedDebitCard) {
        fragment.navigate(CardsOverviewFragmentDirections.actionToDebitCardSettings(DebitCardSettingsFragmentInput.of(card)))
    }
}

/** The launcher of the overview's link to a debit card's settings; [onUpdated] is the overview's own part (none). */
fun Fragment.registerDebitCardResultLauncher(@Suppress("UNUSED_PARAMETER") onUpdated: () -> Unit): DebitCardSettingsLauncher =
    DebitCardSettingsLauncher(this)
