package view.fragment;

/**
 * Not finished yet: its job's issue writes this screen.
 */
public class CoinsHistoryFrg extends BaseFrg {
}
