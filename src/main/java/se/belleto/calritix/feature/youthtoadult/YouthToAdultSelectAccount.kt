/*
 * Runs the choose-account step of the youth-to-adult flow, where the user picks the debit account
 * for the new services. buildItems assembles the whole list each time: title, description,
 * numbered service bullets, an account section and buttons. It runs in onCreate, after each pick,
 * and when openInternetPayment is called with no pick. The chosen account and the error flag are
 * the shared state: the picker's callback stores the account in the view model and clears the
 * flag, while openInternetPayment sets the flag instead of navigating when nothing is chosen. Each
 * resume reports the step to both analytics trackers.
 */
package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultAnalyticsBuilder
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultStep
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics
import se.belleto.calritix.lib.youthtoadultlib.YouthToAdultAccountSelectionFragment
import se.belleto.calritix.lib.youthtoadultlib.model.CustomerAccount
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class YouthToAdultSelectAccount : YouthToAdultBaseFragment(), FieldErrorFocusHandler {

    /**
     * A single section object reused across rebuilds; only its contents are replaced, so the list
     * keeps the same group.
     */
    private val accountSection = Section()
    /**
     * True only between a continue with no account and the next pick; it adds the error message to
     * the account row and triggers the error scroll.
     */
    private var showAccountError: Boolean = false

    /** The account picked is kept in the view model. */
    private val accountSelectedListener: (CustomerAccount) -> Unit = { account ->
        viewModel.selectedAccount = account
        showAccountError = false
        buildItems()
    }

    /** Opens the pick of the customer's accounts. */
    private val accountClickListener: () -> Unit = {
        YouthToAdultAccountSelectionFragment(
            viewModel.questionnaireResponse.value?.customerInformation?.accounts,
            viewModel.selectedAccount,
            accountSelectedListener
        ).show(childFragmentManager, null)
    }

    /**
     * Moves on to contact details only once an account is chosen; otherwise it rebuilds the list
     * with the account error showing.
     */
    override fun openInternetPayment() {
        if (viewModel.selectedAccount == null) {
            showAccountError = true
            buildItems()
        } else {
            navigate(ActionOnlyNavDirections(R.id.toContactDetails))
        }
    }

    private fun buildItems() {
        val items = mutableListOf<Group>()

        items.add(
            createPageTitleItem(
                resources.getInteger(R.integer.youth_to_adult_step3),
                getString(R.string.youth_to_adult_select_account_screen_title)
            )
        )

        items.add(OakCopyTextItem(OakText(R.string.youth_to_adult_select_account_screen_description_text)))
        items.add(
            OakHeaderItem(
                title = OakText(R.string.youth_to_adult_select_account_screen_your_new_services_header_text)
            )
        )

        mutableListOf<OakProminentBulletListItem>().apply {
            add(
                createBulletItem(
                    textResId = R.string.youth_to_adult_select_account_screen_internet_bank_text,
                    iconResId = resources.getInteger(R.integer.youth_to_adult_step1)
                )
            )
            add(
                createBulletItem(
                    textResId = R.string.youth_to_adult_select_account_screen_telephone_service_text,
                    iconResId = resources.getInteger(R.integer.youth_to_adult_step2)
                )
            )
            // The internet payment bullet appears only when that answer is exactly "yes", so the
            // list shows two or three services.
            if (viewModel.internetPaymentAnswer == "yes") {
                add(
                    createBulletItem(
                        textResId = R.string.youth_to_adult_select_account_screen_internet_payment_text,
                        iconResId = resources.getInteger(R.integer.youth_to_adult_step3)
                    )
                )
            }
        }.also { bulletItems -> items.addAll(bulletItems) }

        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        items.add(accountSection)
        // Cleared and refilled on every rebuild so the row reflects the current pick and error
        // state.
        accountSection.clear()
        accountSection.update(createAccountItems(), true)

        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        items.add(createButtonsItem(true))
        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        adapter.update(items.toList())
        // The scroll to the error runs only after the adapter already holds the row carrying the
        // message.
        if (showAccountError) {
            scrollToFirstError(this, null)
        }
    }

    private fun createAccountItems(): List<Item<*>> {
        val headerItem = OakDetailHeaderItem(OakText(R.string.youth_to_adult_select_account_screen_debit_account_text))
        val dividerItem = OakFullBleedDividerItem()
        val accounts = viewModel.questionnaireResponse.value?.customerInformation?.accounts
        // Example: with exactly one account it is selected automatically, so the user never needs
        // to open the picker; with none, or a null list, the selection stays as it was.
        if (accounts?.size == 1) {
            viewModel.questionnaireResponse.value?.customerInformation?.accounts?.firstOrNull()?.let {
                viewModel.selectedAccount = it
            }
        }

        // The first line shows the chosen account's name, or the select-account prompt when
        // nothing is chosen; the second line shows the account number, which stays null without a
        // choice.
        val accountNameResId = viewModel.selectedAccount?.accountName ?: getString(R.string.youth_to_adult_select_account_screen_select_account_text)
        val topTextConfig = TextConfig(OakText(accountNameResId))
        val bottomTextConfig =
            TextConfig(
                text = OakText(viewModel.selectedAccount?.accountNumber)
            )

        // Empty unless the error flag is set, in which case it holds the single select-account
        // error.
        val errors: List<OakText> = mutableListOf<OakText>().apply {
            if (showAccountError) {
                add(OakText(R.string.youth_to_adult_select_account_screen_select_account_error_text))
            }
        }.toList()

        return listOf(
            headerItem,
            dividerItem,
            OakListItem(
                firstLineConfig = topTextConfig,
                secondLineConfig = bottomTextConfig,
                errorMessages = errors,
                onItemClick = accountClickListener
            ),
            OakFullBleedDividerItem()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The list is built here from the view model's current state, before the view exists.
        buildItems()
        // An account picker made again with the screen has lost its callback; it is set again here.
        childFragmentManager.fragments.filterIsInstance<YouthToAdultAccountSelectionFragment>()
            .forEach { it.onAccountSelected = accountSelectedListener }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so coming back to this screen reports the step again to both
        // trackers.
        YouthToAdultAnalytics.trackStep(
            YouthToAdultAnalyticsStep.Step3("choose-account", viewModel.flowId())
        )

        AdobeTracker.trackPage(
            YouthToAdultAnalyticsBuilder.createPage(
                YouthToAdultStep.ChooseAccount(
                    viewModel.flowId()
                )
            )
        )
    }

    companion object {
        /** The bullet's label is the step number [iconResId]. */
        fun createBulletItem(textResId: Int, iconResId: Int): OakProminentBulletListItem {
            return OakProminentBulletListItem(
                bullets = listOf(OakProminentBulletList.BulletText(text = OakText(textResId))),
                config = OakProminentBulletList.Config(
                    bulletType = OakProminentBulletList.Config.BulletType.Text(text = OakText(text = iconResId.toString())),
                    bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle
                )
            )
        }
    }
}
