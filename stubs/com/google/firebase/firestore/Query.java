// Stand-in for Firebase Firestore's Query (in-memory Firestore stand-in): the equality filters and ordering
// the app uses, run over the collection's current documents. Immutable: every method returns a new Query.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore mFirestore;
    final String mCollectionPath;
    private final List<Filter> mFilters;
    private final List<Order> mOrders;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<Filter>(), new ArrayList<Order>());
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders) {
        mFirestore = firestore;
        mCollectionPath = collectionPath;
        mFilters = filters;
        mOrders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Filter> filters = new ArrayList<>(mFilters);
        filters.add(new Filter(field, Values.normalize(value, false)));
        return new Query(mFirestore, mCollectionPath, filters, mOrders);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> orders = new ArrayList<>(mOrders);
        orders.add(new Order(field, direction));
        return new Query(mFirestore, mCollectionPath, mFilters, orders);
    }

    public Task<QuerySnapshot> get() {
        // Offline, the query fails here; real Firestore answers from its cached documents instead.
        FirebaseFirestoreException offline = mFirestore.offlineError("get documents");
        if (offline != null) return Tasks.forException(offline);
        List<DocumentSnapshot> documents = mFirestore.listCollection(mCollectionPath);
        for (Iterator<DocumentSnapshot> it = documents.iterator(); it.hasNext(); ) {
            if (!matches(it.next().dataOrNull())) it.remove();
        }
        Collections.sort(documents, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (Order order : mOrders) {
                    int result = Values.compare(Values.getPath(a.dataOrNull(), order.mField),
                            Values.getPath(b.dataOrNull(), order.mField));
                    if (result != 0) return order.mDirection == Direction.DESCENDING ? -result : result;
                }
                return a.getId().compareTo(b.getId());
            }
        });
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot document : documents) result.add((QueryDocumentSnapshot) document);
        return Tasks.forResult(new QuerySnapshot(result));
    }

    // a document lacking a filtered or ordered field is left out
    private boolean matches(Map<String, Object> data) {
        for (Order order : mOrders) {
            if (!Values.hasPath(data, order.mField)) return false;
        }
        for (Filter filter : mFilters) {
            if (!Values.hasPath(data, filter.mField)) return false;
            if (!Values.valuesEqual(Values.getPath(data, filter.mField), filter.mValue)) return false;
        }
        return true;
    }

    private static final class Filter {

        final String mField;
        final Object mValue;

        Filter(String field, Object value) {
            mField = field;
            mValue = value;
        }
    }

    private static final class Order {

        final String mField;
        final Direction mDirection;

        Order(String field, Direction direction) {
            mField = field;
            mDirection = direction;
        }
    }
}
