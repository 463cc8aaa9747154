/*
 * Exposes a single entry point, injector(), returning the UiInjector.
 */
package app.di.factory

interface AppComponent {

    fun injector(): UiInjector
}
