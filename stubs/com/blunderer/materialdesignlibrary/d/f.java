// Stand-in for one of the Material Design Library's drawer handlers (the type of a.b.e()), under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.d;

/** Only a return type of the tab-bar activity base a.b; the app returns null for it. */
public class f {
}
