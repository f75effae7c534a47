/*
 * Keeps right and wrong counts for one order value and sorts ascending by that value. The stream
 * constructor reads order, right count and wrong count as three ints in that order.
 */
package app.model;

import java.io.IOException;

// Score record, ordered by its order value.
public final class ScoreRecord implements Comparable {
    public final int order;
    public int rightCount = 0;
    public int wrongCount = 0;

    public int compareTo(Object obj) {
        int w = ((ScoreRecord)obj).order;
        return this.order < w ? -1 : (this.order > w ? 1 : 0);
    }

    public ScoreRecord(int order) {
        this.order = order;
    }

    public ScoreRecord(DataReader s) throws IOException {
        this.order = s.readInt();
        this.rightCount = s.readInt();
        this.wrongCount = s.readInt();
    }
}
