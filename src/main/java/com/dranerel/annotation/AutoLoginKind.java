/*
 * The three values an AutoLogin annotation can hold for a request.
 */
package com.dranerel.annotation;

public enum AutoLoginKind {
    TRUE, FALSE, NUKONWN
}
