/*
 * Holds the Koin application that DefaultContextProvider prefers; null selects its fallback.
 */
package com.fenveria.core.di

import org.koin.core.KoinApplication

object ProviderHolder {
  var provider: KoinApplication? = null
}
