package com.fenveria.core.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Reads ProviderHolder.provider on every call, so a provider assigned later takes effect.
 */
object DefaultContextProvider : KoinComponent {
  // Prefers the SDK's own container and falls back to the interface's default one
  override fun getKoin(): Koin = ProviderHolder.provider?.koin ?: super.getKoin()
}
