/*
 * Binds a date-selection row (a chip group, a date chip, an "as soon as possible" chip and an
 * error text) to the fund trading data cache. Each bind takes the request cache, trading logic and
 * user data from the cache and builds a chip state updater and a chip group helper around the
 * found views. It then wires two user-data LiveData streams to the helper and the request LiveData
 * to the updater, so later changes update the chips. Observers from the previous bind are detached
 * before new ones are attached, and the helper is run once at the end to set the initial state.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.market.FeedbackHandler
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.RequestCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.TradingLogic
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.UserDataCache
import se.belleto.calritix.ui.chip.OakChipGroup

/**
 * List item for a chip group with a date chip, an "as soon as possible" chip and an error text
 */
class DateChipsListItem(
    private val cache: FundTradingDataCache?,
    private val lifecycleOwner: LifecycleOwner
) : Item<ViewHolder>() {

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Shows the date error of the trading logic on the chip and in the error text,
         * hiding the error text when there is no error
         */
        fun showDateError(tradingLogic: TradingLogic?, chip: Chip, errorView: MaterialTextView) {
            // The error is looked up under the key "date". A null tradingLogic gives a null error,
            // which clears the chip error and hides the text.
            val error: String? = tradingLogic?.errorFor("date")
            chip.error = error
            // The text view copies whatever the chip now reports as its error, so the chip and the
            // text always show the same message.
            errorView.text = chip.error
            // Both null and empty errors hide the text. An error of "" leaves the view GONE, while
            // any non-empty message makes it VISIBLE.
            errorView.visibility = if (!error.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Observers attached by the previous bind, kept so that the next bind can detach them.
     */
    private var observerOne: DateChipsObserver? = null
    private var observerTwo: DateChipsObserver? = null

    override fun getLayout(): Int = R.layout.fund_trading_date_chips_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rootView = viewHolder.itemView
        val requestCache: RequestCache? = cache?.requestCache
        val tradingLogic: TradingLogic? = cache?.tradingLogic
        val userData: UserDataCache? = cache?.userData

        val dateChipGroup = rootView.findViewById<OakChipGroup>(R.id.fundTradingDateChipGroup)
        val dateError = rootView.findViewById<MaterialTextView>(R.id.fundTradingDateChipsError)
        val dateChip0 = rootView.findViewById<Chip>(R.id.fundTradingDateChipDate)
        val dateChip1 = rootView.findViewById<Chip>(R.id.fundTradingDateChipAsap)

        val chipStateUpdater = DateChipStateUpdater(requestCache, dateChip1, userData, dateChip0)

        val chipGroupHelper = DateChipGroupHelper(
            dateChipGroup = dateChipGroup,
            dateChip0 = dateChip0,
            dateChip1 = dateChip1,
            viewHolder = viewHolder,
            userData = userData,
            tradingLogic = tradingLogic,
            errorView = dateError,
            chipStateUpdater = chipStateUpdater,
            item = this
        )

        // Detach the previous bind's observers before attaching new ones, so repeated binds of
        // this item don't pile up observers on the same LiveData. With a null userData nothing is
        // removed or added.
        observerOne?.let { userData?.liveDataOne?.removeObserver(it) }
        observerTwo?.let { userData?.liveDataTwo?.removeObserver(it) }
        // Both observers drive the same helper. Reason 0 is paired with liveDataOne and reason 1
        // with liveDataTwo.
        val newObserverOne = DateChipsObserver(
            callback = chipGroupHelper,
            reason = 0
        )
        val newObserverTwo = DateChipsObserver(
            callback = chipGroupHelper,
            reason = 1
        )
        observerOne = newObserverOne
        observerTwo = newObserverTwo
        userData?.liveDataOne?.observe(
            lifecycleOwner,
            newObserverOne
        )
        userData?.liveDataTwo?.observe(
            lifecycleOwner,
            newObserverTwo
        )

        // Request changes reach the chip state updater through a FeedbackHandler, scoped to
        // lifecycleOwner.
        requestCache?.liveData?.asLiveData()?.observe(lifecycleOwner, FeedbackHandler(chipStateUpdater))

        // start chip setup helper
        chipGroupHelper()
    }
}
