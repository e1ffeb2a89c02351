package se.belleto.calritix.general

import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.AppConfig
import se.belleto.calritix.core.runtime.config.AppType
import se.belleto.calritix.core.runtime.config.BankConfig

/**
 * The config of the app for private customers; the flavor (which bank) is the build's.
 */
abstract class PrivateAppConfig : AppConfig() {

    override val appType: AppType = AppType.PRIVATE

    override val bankConfig: BankConfig = BankRuntimeConfig()
}
