/*
 * Checks which loading flag and text resource the QR and same-device BankID screens get for a
 * login state, by running each state through the shared ViewStateMapper and casting the result to
 * that screen's ViewState.
 */
package se.belleto.calritix.feature.login.bankid.v2

import org.junit.Assert.assertEquals
import org.junit.Test
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.ViewStateMapper
import se.sparbankerna.calritix.R

/** What the BankID screens show for a login state (the shared mapper's cases 9 and 11). */
class BankIdLoginViewStateTest {

    /**
     * The `as` cast throws ClassCastException if case 9 gives another type, so the test fails
     * before any assertion.
     */
    private fun qr(state: BankIdLoginUseCase.State) = ViewStateMapper(9)(state) as BankIdQrLoginViewModel.ViewState

    private fun sameDevice(state: BankIdLoginUseCase.State) =
        ViewStateMapper(11)(state) as BankIdSameDeviceLoginViewModel.ViewState

    @Test
    fun qrScreenSpinsUntilScannedThenAsksToSign() {
        val scanning = qr(BankIdLoginUseCase.State.WaitingToScanQRCode("o1", "qr"))
        assertEquals(true to R.string.generic_empty, scanning.isLoading to scanning.textRes)
        val signing = qr(BankIdLoginUseCase.State.WaitingForSignature("o1"))
        assertEquals(false to R.string.login_bankid_state_sign, signing.isLoading to signing.textRes)
    }

    @Test
    fun profileChoiceCountsAsCompletedOnlyOnTheSameDevice() {
        // An empty profile list is enough: only the text resource each screen derives from this
        // state is compared.
        val choice = BankIdLoginUseCase.State.AutomaticProfileSelectionNotPossible(emptyList())
        assertEquals(R.string.generic_empty, qr(choice).textRes)
        assertEquals(R.string.login_bankid_state_completed, sameDevice(choice).textRes)
    }
}
