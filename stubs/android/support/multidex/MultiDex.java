// Stand-in for the support library's MultiDex.
package android.support.multidex;

import android.content.Context;

/**
 * Before API 21 the library loads secondary dex files here; this never does.
 */
public class MultiDex {

    /** Nothing to install: on the JVM and on API 21+ devices every class is loaded already. */
    public static void install(Context context) {
    }
}
