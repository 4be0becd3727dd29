// Stand-in for the chart library's value-selected listener, under the obfuscated name the app uses.
package com.b.a.a.h;

public interface c {

    // A value was tapped: the entry, the index of its data set, and the mark made for it.
    void a(com.b.a.a.e.h e, int dataSetIndex, com.b.a.a.j.d h);

    // A tap selected nothing.
    void a();
}
