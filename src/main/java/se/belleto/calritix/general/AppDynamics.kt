/*
 * Starts the AppDynamics end-user monitoring agent once stored data consent allows performance
 * tracking. The object's initializer, which Kotlin runs on first access to the object, launches a
 * main-dispatcher coroutine that collects the consent flow. Each emission whose isPerfTrack is
 * true calls startAgent, which reads the bank config and starts instrumentation only when app key,
 * application name and collector URL are all non-blank.
 */
package se.belleto.calritix.general

import com.appdynamics.eumagent.runtime.AgentConfiguration
import com.appdynamics.eumagent.runtime.Instrumentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import se.belleto.calritix.core.datastorage.dataConsentStorage
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore

internal object AppDynamics {

    init {
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            dataConsentStorage.dataPermissionFlow.collect { consent ->
                if (consent?.isPerfTrack == true) {
                    startAgent()
                }
            }
        }
    }

    fun startAgent() {
        val bankConfig = AppConfigStore.getAppConfig().bankConfig

        // A single blank field skips start-up without error, and a later consent emission with
        // isPerfTrack true tries again.
        if (bankConfig.appKey.isBlank() || bankConfig.applicationName.isBlank() || bankConfig.collectorUrl.isBlank()) {
            return
        }

        val agentConfiguration = AgentConfiguration.builder()
            .withContext(ApplicationContext.context)
            .withAppKey(bankConfig.appKey)
            .withApplicationName(bankConfig.applicationName)
            .withCollectorURL(bankConfig.collectorUrl)
            .build()

        Instrumentation.start(agentConfiguration)
    }

}
