/*
 * Orders levels by rank 0 to 10, each with a flag; the constants alternate between unflagged and
 * flagged, and rank 10 exists in both forms. next moves an unflagged level to the array entry one
 * rank up, and previous moves a flagged level back to an unflagged one; otherwise each returns the
 * level itself.
 */
package ordering;

public class Level {

    public static final Level LEVEL_0 = new Level(0, false);
    public static final Level LEVEL_1 = new Level(1, true);
    public static final Level LEVEL_2 = new Level(2, false);
    public static final Level LEVEL_3 = new Level(3, true);
    public static final Level LEVEL_4 = new Level(4, false);
    public static final Level LEVEL_5 = new Level(5, true);
    public static final Level LEVEL_6 = new Level(6, false);
    public static final Level LEVEL_7 = new Level(7, true);
    public static final Level LEVEL_8 = new Level(8, false);
    public static final Level LEVEL_9 = new Level(9, true);
    public static final Level LEVEL_10 = new Level(10, false);
    public static final Level LEVEL_10_FLAGGED = new Level(10, true);

    /**
     * LEVELS[rank] is the constant of that rank for ranks 0 to 10, and LEVEL_10_FLAGGED sits at
     * index 11.
     */
    public static final Level[] LEVELS = {
            LEVEL_0,
            LEVEL_1,
            LEVEL_2,
            LEVEL_3,
            LEVEL_4,
            LEVEL_5,
            LEVEL_6,
            LEVEL_7,
            LEVEL_8,
            LEVEL_9,
            LEVEL_10,
            LEVEL_10_FLAGGED
    };

    public final int rank;
    public final boolean flagged;

    public Level(int rank, boolean flagged) {
        this.rank = rank;
        this.flagged = flagged;
    }

    public boolean isNotAfter(Level level) {
        // && binds before ||, so equal ranks count only when this is unflagged or is the LEVEL_9
        // instance itself, compared by identity; e.g. LEVEL_3.isNotAfter(LEVEL_3) is false.
        return rank < level.rank || (!flagged || LEVEL_9 == this) && rank == level.rank;
    }

    public Level next() {
        if (!flagged) {
            // e.g. LEVEL_10 yields LEVELS[11], which is LEVEL_10_FLAGGED.
            return LEVELS[rank + 1];
        }
        return this;
    }

    public Level previous() {
        if (flagged) {
            final Level level = LEVELS[rank - 1];
            if (!level.flagged) {
                return level;
            }
            // Reached when the lower entry is also flagged, e.g. LEVEL_10_FLAGGED, whose LEVELS[9]
            // is LEVEL_9.
            return LEVEL_0;
        }
        return this;
    }
}
