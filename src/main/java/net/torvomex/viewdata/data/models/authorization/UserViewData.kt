/*
 * Holds a user's email, role keys, priority role, id and optional subscription.
 */
package net.torvomex.viewdata.data.models.authorization

import net.torvomex.viewdata.data.enums.Role

data class UserViewData(
    val email: String,
    val roles: List<String>,
    val priorityRole: String,
    val id: Long,
    val subscription: SubscriptionViewData?
){
    fun isSubscriptionActive(): Boolean {
        // Any role key mapping to BASIC counts as active whatever the subscription is. Otherwise a
        // null subscription yields false.
        val hasBasic = roles.any { Role.findByKey(it) == Role.BASIC }
        if (hasBasic){
            return true
        }

        return subscription?.isSubscriptionActiveByDate() == true
    }
}
