/*
 * Sets a DefaultDeeplinkingActivity's deeplinkingResolver field to the given IntentResolver; a
 * null instance throws NullPointerException.
 */
package com.ralnoto.tracker.shared.deeplinking;

import com.ralnoto.tracker.legacy.IntentResolver;

public final class DeeplinkInjector {
    public static void setRouter(DefaultDeeplinkingActivity instance, IntentResolver proxy) {
        instance.deeplinkingResolver = proxy;
    }
}
