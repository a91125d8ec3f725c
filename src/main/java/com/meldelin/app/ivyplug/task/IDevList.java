/*
 * Declares a token-based device list request and its result codes, 20001 and 20005, both derived
 * from the base.
 */
package com.meldelin.app.ivyplug.task;

import java.io.Serializable;

/**
 * Device List Request
 */
public interface IDevList extends Serializable {
    /* Base Num*/
    int WHAT_BASE = 20000;

    int DEVLIST = WHAT_BASE + 1;

    int ERROR_DEVLIST = WHAT_BASE + 5;

    int TOKEN_ERROR = 10020006;

    void getDevList(String token);

}
