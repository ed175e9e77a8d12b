// Stand-in for FlowTagLayout (com.hhl.library, not served by any registry): an adapter that says which
// tags start out selected.
package com.hhl.library;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
