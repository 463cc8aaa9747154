@file:JvmName("SdkContext")

package com.fenveria.core.di

/**
 * Re-resolved on every call and never cached, so it follows provider changes.
 */
fun sdkContext(): j.b.b.a = DefaultContextProvider.a()
