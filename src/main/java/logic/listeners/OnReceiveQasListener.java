/*
 * Delivers a list of Qa items, or an error message instead.
 */
package logic.listeners;

import data.model.firestore.Qa;

import java.util.List;

public interface OnReceiveQasListener {
    void onReceiveQas(List<Qa> qas);
    void onReceiveError(String msg);
}
