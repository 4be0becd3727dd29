// Stand-in for the Material Design Library's navigation item model, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.g;

/** Only the parameter type of a.b.b(a_2), which the tab-bar base never calls. */
public class a_2 {
}
