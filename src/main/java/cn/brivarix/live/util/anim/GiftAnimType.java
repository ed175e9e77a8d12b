package cn.brivarix.live.util.anim;

/**
 * Kinds of gift animation. The first eight are drawn by GiftAnimUtils from the gift's
 * track_type (1 carold, 2 planeold, 3 rocketold, 4 animShip, 5 animPlane, 6 anim520, 7 animLove,
 * 8 animCastal); animConfig is an effect described by a downloaded gift package.
 */
public enum GiftAnimType {
    /**
     * The first eight follow track_type 1-8 in order; reordering them changes their ordinal()
     * values.
     */
    carold,
    planeold,
    rocketold,
    animShip,
    animPlane,
    anim520,
    animLove,
    animCastal,
    animConfig
}
