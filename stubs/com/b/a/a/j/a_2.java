// Stand-in for the chart library's colour templates, under the obfuscated name the app uses.
package com.b.a.a.j;

public class a_2 {

    public static final int[] a = {0xFF5B8DB8, 0xFFE39B4C, 0xFF6BAF6B, 0xFFC95B5B, 0xFF8E74B5};
    public static final int[] b = {0xFF2F6E9E, 0xFFD9822B, 0xFF3F8F3F, 0xFFB03A3A, 0xFF6A4C93};
    public static final int[] c = {0xFF88B4D8, 0xFFF2C27A, 0xFF9ED39E, 0xFFE59494, 0xFFBCA9D9};
    public static final int[] d = {0xFF1F4E79, 0xFFA65E1A, 0xFF2B6B2B, 0xFF7F2626, 0xFF4B3470};
    public static final int[] e = {0xFF3A87C8, 0xFFF0A030, 0xFF56A956, 0xFFD64545, 0xFF9B6FCF};

    public static int a() {
        return 0xFF4FA3D1;
    }
}
