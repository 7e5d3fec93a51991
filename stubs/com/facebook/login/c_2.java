// Stand-in for the helper class of the login SDK that the tracker reads the time from: a() is the
// wall clock in milliseconds.
package com.facebook.login;

public final class c_2 {

    public static long a() {
        return System.currentTimeMillis();
    }
}
