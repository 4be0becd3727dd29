// Stand-in for the chart library's axis value formatter, under the obfuscated name the app uses.
package com.b.a.a.j;

public interface j {

    String a(float value);
}
