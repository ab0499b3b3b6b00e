package view.fragment;

/**
 * Comments order, with the wished comment, for the chosen video: BoostLikesFrg's screen and rules,
 * refused when the video has comments disabled.
 */
public class BoostCommentsFrg extends BoostLikesFrg {
}
