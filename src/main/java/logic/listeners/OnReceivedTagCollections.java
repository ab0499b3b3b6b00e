/*
 * Delivers tag collections plus a flag saying whether pagination is needed, or an error.
 */
package logic.listeners;

import data.model.firestore.TagCollection;

import java.util.List;

public interface OnReceivedTagCollections {
    void onReceiveTagCollections(List<TagCollection> result, boolean needsPagination);
    void onReceiveError(String msg);
}
