package se.belleto.calritix.general

import se.belleto.calritix.core.runtime.config.AppConfig
import se.belleto.calritix.core.runtime.config.AppType

/** The config of the apps for private customers; the flavour adds the bank. */
abstract class PrivateAppConfig : AppConfig() {
    override val appType: AppType = AppType.PRIVATE
}
