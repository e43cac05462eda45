package com.dranerel.annotation;

/**
 * Tells whether a request needs the user logged in.
 */
public @interface AutoLogin {
    AutoLoginKind value();
}
