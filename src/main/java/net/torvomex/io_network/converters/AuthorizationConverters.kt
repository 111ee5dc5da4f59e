/*
 * Maps auth responses to view data. The wrapper responses unwrap to their UserData, so the user
 * from the auth server and the member from the content site end up as the same UserViewData type.
 */
package net.torvomex.io_network.converters

import net.torvomex.io_network.models.authorization.Subscription
import net.torvomex.io_network.models.authorization.TokenResponse
import net.torvomex.io_network.models.authorization.UserData
import net.torvomex.io_network.models.authorization.UserResponse
import net.torvomex.io_network.models.authorization.UserWithRolesResponse
import net.torvomex.viewdata.data.models.authorization.SubscriptionViewData
import net.torvomex.viewdata.data.models.authorization.TokenViewData
import net.torvomex.viewdata.data.models.authorization.UserViewData

/**
 * Registration answers carry only the success flag, so both tokens come out as empty strings, not
 * null.
 */
fun TokenResponse.toViewData() = TokenViewData(accessToken.orEmpty(), refreshToken.orEmpty())

fun UserResponse.toViewData() = user.toViewData()

fun UserWithRolesResponse.toViewData() = data.toViewData()

/**
 * A user without a priority role gets an empty one.
 */
fun UserData.toViewData() = UserViewData(
    email = email,
    roles = roles,
    priorityRole = priorityRole.orEmpty(),
    id = id,
    subscription = subscription?.toViewData()
)

/**
 * The fields are copied unchanged, including the timestamps.
 */
fun Subscription.toViewData() = SubscriptionViewData(
    subscribe = subscribe,
    subscriptionAccount = subscriptionAccount,
    startDateTimestamp = startDateTimestamp,
    endDateTimestamp = endDateTimestamp
)
