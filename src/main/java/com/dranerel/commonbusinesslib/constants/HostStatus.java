package com.dranerel.commonbusinesslib.constants;

/**
 * The server environment the app talks to.
 */
public enum HostStatus {
    DEFAULT, RELEASE, DEBUG, PRE
}
