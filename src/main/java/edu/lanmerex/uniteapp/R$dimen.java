/*
 * Three dimension resource IDs, read as static ints; the class is never instantiated.
 */
package edu.lanmerex.uniteapp;

public final class R$dimen {
    public static int activity_horizontal_margin = 2131099729;
    public static int activity_vertical_margin = 2131099730;
    public static int widget_margin = 2131100509;

    private R$dimen() {
    }
}
