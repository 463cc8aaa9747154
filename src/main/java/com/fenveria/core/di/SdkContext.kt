/*
 * Gives callers the Koin container chosen by DefaultContextProvider's getKoin.
 */
package com.fenveria.core.di

import org.koin.core.Koin

object SdkContext {
fun getContext(): Koin = DefaultContextProvider.getKoin()
}
