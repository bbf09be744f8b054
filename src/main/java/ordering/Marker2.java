/*
 * Five fixed markers, each an index with two flags; VALUES lists them so that VALUES[i].index
 * equals i. Only MARKER_2 has flagA false, and only MARKER_1 has flagB true.
 */
package ordering;

public class Marker2 {

    public static final Marker2 MARKER_0 = new Marker2(0, true, false);
    public static final Marker2 MARKER_1 = new Marker2(1, true, true);
    public static final Marker2 MARKER_2 = new Marker2(2, false, false);
    public static final Marker2 MARKER_3 = new Marker2(3, true, false);
    public static final Marker2 MARKER_4 = new Marker2(4, true, false);
    public static final Marker2[] VALUES = {MARKER_0, MARKER_1, MARKER_2, MARKER_3, MARKER_4};

    public final int index;
    public final boolean flagA;
    public final boolean flagB;

    public Marker2(int index, boolean flagA, boolean flagB) {
        this.index = index;
        this.flagA = flagA;
        this.flagB = flagB;
    }
}
