package com.dranerel.annotation;

/**
 * Marks a Retrofit interface that a request holder (ApiServiceHolder) manages.
 */
public @interface Manager {
}
