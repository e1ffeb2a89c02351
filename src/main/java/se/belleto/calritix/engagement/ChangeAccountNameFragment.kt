/*
 * Lets the user rename an account, in up to two network steps. If only an account-details link is
 * known, the fragment first fetches the details to get a change-name link, then shows the name
 * input and save button; saving posts the new name. Results come back through onRequestSuccess,
 * keyed by request tag. Failures surface as error dialogs whose retry and cancel callbacks receive
 * the codes 200 or 201 given to each callback. The links, the name and the fetched flag survive
 * recreation through saved state, and the host activity must implement ChangeAccountNameListener.
 */
package se.belleto.calritix.engagement

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.engagement.service.ChangeNameRequest
import se.belleto.calritix.engagement.service.GetAccountDetailsRequest
import se.belleto.calritix.engagement.service.GetAccountDetailsResponse
import se.belleto.calritix.general.fragments.AlertDialogFragment
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.startpagesection.MainPageEvent
import se.belleto.calritix.lib.startpagesection.MainPageEvents
import se.belleto.calritix.lib.startpagesession.StartPageSession
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.uicomponent.BelletoButton
import se.belleto.calritix.uicomponent.BelletoInput

/**
 * Allows changing the name of an account.
 */
open class ChangeAccountNameFragment : AwesomeFragment() {

    /**
     * Used to fetch account details when no change-name link is known yet.
     */
    var accountDetailsLink: Link? = null
    /**
     * Once set, the name form is shown and saving posts to this link.
     */
    var changeNameLink: Link? = null
    lateinit var nameInput: BelletoInput
    lateinit var saveButton: BelletoButton
    var accountName: String? = null
    /**
     * Stops a second details fetch after recreation when the first fetch already returned without
     * a change-name link.
     */
    private var accountDetailsFetched = false

    override fun getTAG(): String = "se.belleto.calritix.engagement.ChangeAccountNameFragment"

    fun getFocusedHeaderConfig() =
        FocusedHeader.FocusedHeaderConfig(R.string.generic_change_account_name, false, true)

    override fun getLayoutResId(): Int = R.layout.fragment_change_account_name

    /**
     * Fails at attach time when the host is not a ChangeAccountNameListener, since
     * onRequestSuccess later casts the activity to it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? ChangeAccountNameListener
            ?: throw ClassCastException("$context must implement ChangeAccountNameListener"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores only on recreation; a fresh instance keeps whatever the caller set on the
        // public fields.
        if (savedInstanceState != null) {
            accountDetailsLink = savedInstanceState.getParcelable("savedAccountDetailsLink")
            changeNameLink = savedInstanceState.getParcelable("savedChangeAccountNameLink")
            accountName = savedInstanceState.getString("savedAccountName")
            accountDetailsFetched = savedInstanceState.getBoolean("savedAccountDetailsFetched")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("savedAccountDetailsLink", accountDetailsLink)
        outState.putParcelable("savedChangeAccountNameLink", changeNameLink)
        outState.putString("savedAccountName", accountName)
        outState.putBoolean("savedAccountDetailsFetched", accountDetailsFetched)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        nameInput = view.findViewById(R.id.fragment_change_account_name_input)
        // Prefills the field and places the cursor after the last character of the current name.
        nameInput.setInputText(accountName)
        if (accountName != null) {
            nameInput.setCursorPosition(accountName!!.length)
        }
        saveButton = view.findViewById(R.id.fragment_change_account_name_save_button)
        // An empty input shows an inline error and sends nothing.
        saveButton.setOnClickListener(BelletoOnClickListener(this) {
            run {
                if (TextUtils.isEmpty(nameInput.getInputText())) {
                    nameInput.setErrorText(R.string.change_account_name_isk_error_empty_account_name)
                    nameInput.setErrorState(true)
                } else {
                    submitNewName()
                }
            }
        })

        // Skips the decision below while a request is running or an earlier error dialog is still
        // showing, so recreation neither starts a duplicate request nor stacks dialogs.
        val errorDialog = parentFragmentManager.findFragmentByTag(AlertDialogFragment::class.java.name) as AlertDialogFragment?
        if (!isRequestInProgress() && errorDialog == null) {
            // Three outcomes: a known change-name link shows the form at once, an unfetched
            // details link starts the details request, and anything else shows the
            // unable-to-change error.
            if (changeNameLink != null) {
                nameInput.visibility = View.VISIBLE
                saveButton.visibility = View.VISIBLE
            } else if (accountDetailsLink != null && !accountDetailsFetched) {
                setBlockingLoadingIndicator("exchangeIdAccountDetails", true)
                sendRequest(GetAccountDetailsRequest(accountDetailsLink), TdeRestCallback(this, GetAccountDetailsResponse::class.java, 200, "exchangeIdAccountDetails"))
            } else {
                val errorTitle = ApplicationContext.context!!.resources.getString(R.string.change_account_name_error_unable_to_change_name)
                showError(errorTitle)
            }
        }
    }

    /**
     * Runs only from the visible form, which is shown only when changeNameLink is non-null; 201 is
     * the code the retry and cancel callbacks receive for this request.
     */
    fun submitNewName() {
        setBlockingLoadingIndicator("exchangeIdChangeName", true)
        sendRequest(ChangeNameRequest(changeNameLink, nameInput.getInputText()), TdeRestCallback(this, SimpleTdeRestResponse::class.java, 201, "exchangeIdChangeName"))
    }

    override fun getInputFieldsByName(): Map<*, *> {
        val ids = HashMap<String, BelletoInput>()
        ids["name"] = nameInput
        return ids
    }

    /**
     * Codes 200 and 201 match those given to the details and rename callbacks, so retry repeats
     * the request that failed.
     */
    override fun onErrorDialogRetry(errorType: Int, callbackTag: Bundle?) {
        super.onErrorDialogRetry(errorType, callbackTag)
        when (errorType) {
            200 -> {
                setBlockingLoadingIndicator("exchangeIdAccountDetails", true)
                sendRequest(GetAccountDetailsRequest(accountDetailsLink), TdeRestCallback(this, GetAccountDetailsResponse::class.java, 200, "exchangeIdAccountDetails"))
            }
            201 -> submitNewName()
        }
    }

    override fun onRequestSuccess(response: HttpResponse, requestTag: String, callbackTag: Bundle?) {
        // Clears the loading indicator for whichever request tag finished.
        setBlockingLoadingIndicator(requestTag, false)
        when (requestTag) {
            "exchangeIdAccountDetails" -> {
                // Set before the link check, so a response without a change-name link leads to the
                // error and is not fetched again after recreation.
                accountDetailsFetched = true
                response as GetAccountDetailsResponse
                changeNameLink = response.changeNameLink
                if (changeNameLink != null) {
                    nameInput.visibility = View.VISIBLE
                    saveButton.visibility = View.VISIBLE
                } else {
                    val errorTitle = ApplicationContext.context!!.resources.getString(R.string.change_account_name_error_unable_to_change_name)
                    showError(errorTitle)
                }
            }
            "exchangeIdChangeName" -> {
                // Marks the start page stale through whichever navigation is active, so it reloads
                // with the new name.
                if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                    MainPageEvents.send(MainPageEvent.START_DIRTY)
                } else {
                    StartPageSession.invalidate(2)
                }
                (activity as ChangeAccountNameListener?)?.onAccountNameChanged(nameInput.getInputText())
                dismiss()
            }
        }
    }

    /**
     * Cancelling the error dialog for either request closes the fragment; any other code leaves it
     * open.
     */
    override fun onErrorDialogCancel(responseCode: Int, callbackTag: Bundle?) {
        when (responseCode) {
            200, 201 -> dismiss()
        }
    }

    /**
     * Extends the base enable toggle to the name input and the save button.
     */
    override fun setViewsEnabled(isEnabled: Boolean) {
        super.setViewsEnabled(isEnabled)
        ViewUtil.setEnabled(isEnabled, nameInput, saveButton)
    }

    /**
     * For an activity to be used with the ChangeAccountNameFragment it needs to implement the success callback
     * for when the fragment complete successfully.
     */
    interface ChangeAccountNameListener {
        /**
         * Callback for when the account name have been changed.
         *
         * @param newAccountName the new account name.
         */
        fun onAccountNameChanged(newAccountName: String?)
    }
}
