/*
 * Two raw resource IDs held as static ints; the class cannot be instantiated.
 */
package edu.lanmerex.uniteapp;

public final class R$raw {
    public static int gif_logoloading = 2131755008;
    public static int silent = 2131755009;

    private R$raw() {
    }
}
