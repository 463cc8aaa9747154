package com.fenveria.core.di

/**
 * Reads ProviderHolder.provider on every call, so a provider assigned later takes effect.
 */
object DefaultContextProvider : j.b.b.c_2 {
  // Prefers the SDK's own container and falls back to the interface's default one
  override fun a(): j.b.b.a = ProviderHolder.provider?.c() ?: super.a()
}
