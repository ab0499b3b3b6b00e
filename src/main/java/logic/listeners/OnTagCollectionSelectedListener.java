/*
 * Passes the tag collection the user selected to the implementer.
 */
package logic.listeners;

import data.model.firestore.TagCollection;

public interface OnTagCollectionSelectedListener {
    void onTagCollectionSelected(TagCollection selectedCollection);
}
