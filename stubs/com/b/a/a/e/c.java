// Stand-in for the chart library's bar entry, under the obfuscated name the app uses.
package com.b.a.a.e;

public class c extends h {

    public c(float value, int xIndex) {
        super(value, xIndex);
    }
}
