/*
 * Gives any ComponentCallbacks a lazy delegate that fetches IAdvertisingService from its Koin
 * scope on first access; the opt-in permits calling the internal getKoinScope.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package net.torvomex.app.ui.post

import android.content.ComponentCallbacks

import net.torvomex.app.utils.services.advertising.IAdvertisingService

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

fun ComponentCallbacks.injectAdvertisingService(
    qualifier: Qualifier? = null,
    parameters: (() -> ParametersHolder)? = null
) = lazy { getKoinScope().get<IAdvertisingService>(qualifier, parameters) }
