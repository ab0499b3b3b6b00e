/*
 * Three actions on one user entry: log out, remove, or open profile.
 */
package logic.listeners;

import data.model.ttk.UserData;

public interface OnSelectedUserItem {

    void onUserLogoutClick(UserData userData);

    void onUserRemoveClick(UserData userData);

    void onUserProfileClick(UserData userData);
}
