/*
 * Billing configuration that reports billing as always available, with no check.
 */
package net.torvomex.app.ui.billing.config

class TorvomexBillingConfig : IBillingConfig {
    override fun isAvailable() = true
}
