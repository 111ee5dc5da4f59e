/*
 * Contract for asking whether a billing backend can be used right now.
 */
package net.torvomex.app.ui.billing.config

interface IBillingConfig {
    fun isAvailable(): Boolean
}
