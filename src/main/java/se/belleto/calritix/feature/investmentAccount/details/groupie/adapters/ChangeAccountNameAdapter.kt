/*
 * Builds the list for renaming the current holding. On construction it reads the user data and the
 * current holding's id from the activity singleton. It then fills a section with a header, a name
 * field, and a save button. The name field starts with the current name and is checked by the view
 * model's validator. The save button hands the holding id to the view model, which does the
 * rename, so the adapter holds no edited text itself.
 */
package se.belleto.calritix.feature.investmentAccount.details.groupie.adapters

import android.content.Context
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountViewModel
import se.belleto.calritix.feature.investmentAccount.model.UserData
import se.belleto.calritix.feature.investmentAccount.util.TextInputItem
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class ChangeAccountNameAdapter(context: Context, val viewModel: InvestmentAccountViewModel?) : GroupAdapter<ViewHolder>() {

    /**
     * Null when the activity singleton is unavailable, and then the name field starts without a
     * current name.
     */
    val userData: UserData?
    val mainSection = Section()

    init {
        val activitySingleton = InvestmentAccountActivitySingleton.getInstance(context)
        userData = activitySingleton?.userData

        val accountNameSection = Section()
        // The sections are added in this order, so anything placed in mainSection shows above the
        // rename form.
        add(mainSection)
        add(accountNameSection)

        val holdingId = activitySingleton?.requestCache?.currentHoldingDetails()?.id

        // Without current holding details, the rename section stays empty and the adapter shows no
        // rows at all.
        if (holdingId != null) {
            accountNameSection.update(buildList<Group> {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))

                add(OakHeaderItem(OakText(R.string.investment_account_change_account_name)))

                add(
                    TextInputItem(
                        R.layout.item_change_name_input,
                        userData?.currentName,
                        viewModel?.nameValidator(),
                        null,
                        "name",
                        null
                    )
                )
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakButtonItem(Button.SIGN, OakText(R.string.generic_save), {
                    // Uses the id captured when the adapter was built; it is not read again at
                    // click time.
                    this@ChangeAccountNameAdapter.viewModel?.changeHoldingName(holdingId)
                }))
                add(OakSpaceItem(OakSpacingSize.QUAD))
            })
        }
    }
}
