// Stand-in for the chart library's easing holder, under the obfuscated name the app uses.
package com.b.a.a.a;

public class b {

    public enum b_2 {
        EaseInOutQuad
    }
}
