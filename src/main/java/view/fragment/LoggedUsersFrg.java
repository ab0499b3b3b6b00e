package view.fragment;

/**
 * Not finished yet: its job's issue writes this screen.
 */
public class LoggedUsersFrg extends BaseFrg {
}
