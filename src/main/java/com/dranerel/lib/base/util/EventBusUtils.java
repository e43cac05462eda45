/*
 * Wraps the default EventBus. register checks isRegistered first, so registering the same
 * subscriber twice does nothing instead of raising EventBus's error for a repeat registration.
 */
package com.dranerel.lib.base.util;

import de.greenrobot.event.EventBus;

/**
 * Registers subscribers on the default EventBus, each once.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
