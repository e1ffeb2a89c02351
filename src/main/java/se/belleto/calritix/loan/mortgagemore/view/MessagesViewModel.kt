package se.belleto.calritix.loan.mortgagemore.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.datamodels.OperationalMessage

/** The bank's notices to show on the Mortgage More pages, kept for the flow. */
class MessagesViewModel : ViewModel() {
    val messages = MutableLiveData<List<OperationalMessage>?>()
}
