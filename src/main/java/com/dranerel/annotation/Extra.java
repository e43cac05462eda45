package com.dranerel.annotation;

/**
 * Marks a request whose holder hands an extra tag back on the response bean.
 */
public @interface Extra {
}
