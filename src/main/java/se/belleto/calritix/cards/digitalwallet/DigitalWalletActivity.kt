/*
 * Hosts the digital wallet flow. It reads the card, the optional enrollment info and the wallet id
 * from the launching intent, picks a start screen, and builds the navigation graph around it. The
 * activity finishes at once if the card data is missing or no wallet matches the id. An enrolled
 * wallet opens its status screen, except Samsung Pay, which goes to its own enrollment destination
 * with arguments it builds, as every unenrolled wallet does.
 */
package se.belleto.calritix.cards.digitalwallet

import android.os.Build
import android.os.Bundle

import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.digitalwallet.model.DigitalWalletEnrollmentCardData
import se.belleto.calritix.cards.digitalwallet.model.DigitalWallets
import se.belleto.calritix.cards.digitalwallet.model.WalletEnrollmentInfoResponse
import se.belleto.calritix.core.ui.BaseActivity

internal class DigitalWalletActivity : BaseActivity(R.layout.nav_host_digital_wallets) {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On Android 13 and above the typed getParcelableExtra overload is used, and on older
        // versions the deprecated untyped one.
        val cardToDigitalWallet =
            intent?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableExtra(
                        "extraCardToDigitalWallet",
                        DigitalWalletEnrollmentCardData::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelableExtra<DigitalWalletEnrollmentCardData>("extraCardToDigitalWallet")
                }
            } ?: return finish()

        // Enrollment info is optional; when it is absent, the wallet counts as not enrolled.
        val enrollmentInfo = intent?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableExtra(
                    "extraEnrollmentInfo",
                    WalletEnrollmentInfoResponse::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                it.getParcelableExtra<WalletEnrollmentInfoResponse>("extraEnrollmentInfo")
            }
        }

        val digitalWalletId = intent?.getStringExtra("extraWalletId").orEmpty()

        val digitalWallet = DigitalWallets.getWallet(digitalWalletId) ?: return finish()

        // This is true only when the enrollment list exists and holds an entry with this wallet's
        // id.
        val isDigitalWalletEnrolled = enrollmentInfo?.enrolledToWallets
            ?.any { it.walletId == digitalWalletId } == true

        if (isDigitalWalletEnrolled && digitalWallet !is DigitalWallets.SamsungPay) {
            DigitalWalletStatusFragmentArgs(
                digitalWalletId = digitalWallet.walletId
            ).toBundle().also { args ->
                navigateToDestination(
                    destinationId = R.id.digitalWalletStatusFragment,
                    destinationArgs = args
                )
            }
        } else {
            navigateToDestination(
                destinationId = digitalWallet.enrollmentStartDestination,
                destinationArgs = digitalWallet.getEnrollmentArgumentBundle(
                    cardToDigitalWallet,
                    enrollmentInfo
                )
            )
        }
    }

    /**
     * Does nothing if the nav host fragment is not found. The start destination is replaced before
     * setGraph, since setGraph opens that destination with destinationArgs as its arguments.
     */
    fun navigateToDestination(
        destinationId: Int,
        destinationArgs: Bundle?
    ) {
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_digital_wallets)
            as? NavHostFragment ?: return
        val navController = navHost.navController

        navController.navInflater.inflate(
            R.navigation.nav_graph_digital_wallets
        ).apply {
            setStartDestination(destinationId)
            navController.setGraph(this, destinationArgs)
        }
    }
}
