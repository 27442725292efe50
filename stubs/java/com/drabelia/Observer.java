package com.drabelia;

/**
 * Stand-in for com.drabelia.Observer (the drawer vendor's connection callback; not served by any
 * registry).
 */
public interface Observer {
    void success();

    void fail();
}
