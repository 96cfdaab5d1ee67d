// Stand-in for the re-engagement ("return") SDK: the options a_2.a(Context, int) takes.
package com.red.redreturnsdk.a;

public class c {

    public static final int m = 1;
    public static final int n = 2;
}
