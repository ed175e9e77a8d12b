package com.qualelio.vrpdlplayer.modules.hot.event;

/**
 * Bus event. needScroll says whether the hot pager may be swiped: false while a clip plays full
 * screen, true again when it returns to portrait.
 */
public class OrientationChangeEvent {
    /**
     * Public and not final. True lets the pager be swiped, false locks it.
     */
    public boolean needScroll;

    public OrientationChangeEvent(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
