package se.belleto.calritix.feature.home.model

import android.os.Parcelable
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.feature.home.sections.common.engagementoverview.model.TransactionAccountItem
import se.belleto.calritix.recommendations.viewmodel.RecommendationEffect

/** What the home screen does once, in answer to a [HomeAction]: mostly opening another screen. */
sealed interface HomeEffect {
    sealed interface EditStartPageEffect : HomeEffect {
        data class OnEditStartPageClicked(val destination: Parcelable) : EditStartPageEffect
    }

    sealed interface ExpenseControlEffect : HomeEffect {
        object OnExpenseControlClicked : ExpenseControlEffect
    }

    sealed interface CardEffect : HomeEffect {
        object OnCardsClicked : CardEffect
        object OnApplyCardClicked : CardEffect
        object OnOrderCardClicked : CardEffect
    }

    sealed interface AccountEffect : HomeEffect {
        data class OnAccountClicked(val item: TransactionAccountItem) : AccountEffect
        object OnAccountsHeaderClicked : AccountEffect
    }

    sealed interface TransactionEffect : HomeEffect {
        data class OnTransactionClicked(val transaction: Transaction) : TransactionEffect
        object OnTransactionsHeaderClicked : TransactionEffect
    }

    sealed interface FeedbackEffect : HomeEffect {
        data class OnFeedBackClicked(val feedbackContext: String) : FeedbackEffect
    }

    sealed interface DataConsentEffect : HomeEffect {
        object NavigateToConsentSettings : DataConsentEffect
        object NavigateToCookieConsent : DataConsentEffect
    }

    sealed interface HomeNbaEffect : HomeEffect {
        data class OnNbaClicked(val recommendationEffect: RecommendationEffect) : HomeNbaEffect
    }
}
