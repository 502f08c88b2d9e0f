package com.telritro.passcodeview.patternCells;

/**
 * One cell of a pattern grid by column (x) and row (y). The text form "Point(x, y)" is what the
 * stored pattern holds and what PatternViewActivity parses back.
 */
public class PatternPoint {

    private final int x;
    private final int y;

    public PatternPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PatternPoint && ((PatternPoint) o).x == x && ((PatternPoint) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
