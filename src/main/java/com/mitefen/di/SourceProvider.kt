/*
 * Declares one way to obtain a UiInjector.Factory; implementers decide how.
 */
package com.mitefen.di

import app.di.factory.UiInjector

interface SourceProvider {
    fun getSource(): UiInjector.Factory
}
