package cn.brivarix.live.ui.widget.divider;

/**
 * Inclusive range of adapter positions that get a divider.
 */
public class ShowRange {

    public final int start;
    public final int end;

    private ShowRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static ShowRange get(int start, int end) {
        return new ShowRange(start, end);
    }

    public boolean contains(int position) {
        // Both ends are inclusive, so get(2, 5) matches positions 2 to 5. When start is greater
        // than end, nothing matches.
        return position >= start && position <= end;
    }
}
