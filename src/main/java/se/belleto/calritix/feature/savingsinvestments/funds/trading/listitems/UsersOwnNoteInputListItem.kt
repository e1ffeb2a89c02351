/*
 * Binds the user's own note field to the user data and trading logic. It attaches a
 * NoteTextWatcher built from the user data, the trading logic and the input layout, fills in the
 * stored note, shows the current "message" error on the layout and binds the field to the request
 * LiveData. unbind detaches the watcher kept in textWatcher.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import androidx.lifecycle.LifecycleOwner
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.bindEditText
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.TradingLogic
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.UserDataCache

/**
 * List item for the users own note input
 */
class UsersOwnNoteInputListItem(
    private val dataCache: FundTradingDataCache?,
    private val lifecycleOwner: LifecycleOwner
) : Item<ViewHolder>() {

    companion object
    /*
     * Reference to the text changed listener added in bind, so that unbind can remove it again
     */
    private var textWatcher: NoteTextWatcher? = null

    override fun getLayout(): Int = R.layout.fund_trading_users_own_note

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rootView = viewHolder.itemView
        val requestCache = dataCache?.requestCache
        val userData: UserDataCache? = dataCache?.userData
        val tradingLogic: TradingLogic? = dataCache?.tradingLogic
        val editInput = rootView.findViewById<TextInputEditText>(R.id.fundTradingUsersOwnNoteInput)

        val layout: TextInputLayout? = rootView.findViewById(R.id.fundTradingUsersOwnNoteLayout)

        // A new watcher is stored on each bind, so unbind removes the one attached most recently.
        textWatcher = NoteTextWatcher(
            userData,
            tradingLogic,
            layout
        )

        // The watcher is attached before setText, so writing the stored note into the field also
        // passes through the watcher.
        editInput.addTextChangedListener(textWatcher)

        // A null user data or note fills the field with an empty string.
        editInput.setText(
            userData?.ownNote ?: ""
        )

        val errorText: String? = tradingLogic?.errorFor("message")
        // The error for the key "message" is shown on the layout. A null trading logic or error
        // clears it.
        layout?.error = errorText

        editInput.bindEditText(requestCache?.liveData, lifecycleOwner)
    }

    override fun unbind(viewHolder: ViewHolder) {
        val rootView = viewHolder.itemView
        super.unbind(viewHolder)
        val editInput = rootView.findViewById<TextInputEditText>(R.id.fundTradingUsersOwnNoteInput)

        // Removes the watcher added in bind, so a recycled view doesn't keep forwarding edits for
        // this item.
        editInput.removeTextChangedListener(textWatcher)
    }
}
