package com.fenveria.core.di

object ProviderHolder {
  /**
   * While this is null, DefaultContextProvider falls back to the interface's default container.
   */
  var provider: j.b.b.b_2? = null
}
