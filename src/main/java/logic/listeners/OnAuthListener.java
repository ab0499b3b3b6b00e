/*
 * Delivers the logged-in user's data, with errors through inherited onReceiveError.
 */
package logic.listeners;

import data.model.ttk.UserData;

public interface OnAuthListener extends OnHttpErrListener {

    void onReceiveLoggedUser(UserData userData);

}
