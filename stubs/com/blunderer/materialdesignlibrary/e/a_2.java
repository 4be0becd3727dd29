// Stand-in for the Material Design Library's refresh listener interface, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.e;

public interface a_2 {

    /** onRefresh. */
    void n_();
}
