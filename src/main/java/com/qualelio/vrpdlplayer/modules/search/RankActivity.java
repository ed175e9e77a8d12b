package com.qualelio.vrpdlplayer.modules.search;

/**
 * A ranking entry of PagerFragment (home/player/rank): the ranked keyword comes in the "key"
 * extra (its id in "id"), and the screen lists what that keyword finds, as ResultActivity does.
 */
public class RankActivity extends ResultActivity {
}
