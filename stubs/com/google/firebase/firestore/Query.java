// Stand-in for Firebase Firestore's Query (in-memory Firestore stand-in): the filters, ordering and limit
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

    private static final int OP_EQUAL = 0;
    private static final int OP_NOT_EQUAL = 1;
    private static final int OP_GREATER = 2;
    private static final int OP_GREATER_OR_EQUAL = 3;
    private static final int OP_LESS = 4;
    private static final int OP_LESS_OR_EQUAL = 5;
    private static final int OP_IN = 6;
    private static final int OP_ARRAY_CONTAINS = 7;

    final FirebaseFirestore mFirestore;
    final String mCollectionPath;
    private final List<Filter> mFilters;
    private final List<Order> mOrders;
    private final long mLimit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<Filter>(), new ArrayList<Order>(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders, long limit) {
        mFirestore = firestore;
        mCollectionPath = collectionPath;
        mFilters = filters;
        mOrders = orders;
        mLimit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return withFilter(field, OP_EQUAL, value);
    }

    public Query whereNotEqualTo(String field, Object value) {
        return withFilter(field, OP_NOT_EQUAL, value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return withFilter(field, OP_GREATER, value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return withFilter(field, OP_GREATER_OR_EQUAL, value);
    }

    public Query whereLessThan(String field, Object value) {
        return withFilter(field, OP_LESS, value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return withFilter(field, OP_LESS_OR_EQUAL, value);
    }

    public Query whereIn(String field, List<?> values) {
        return withFilter(field, OP_IN, values);
    }

    public Query whereArrayContains(String field, Object value) {
        return withFilter(field, OP_ARRAY_CONTAINS, value);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> orders = new ArrayList<>(mOrders);
        orders.add(new Order(field, direction));
        return new Query(mFirestore, mCollectionPath, mFilters, orders, mLimit);
    }

    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be positive: " + limit);
        return new Query(mFirestore, mCollectionPath, mFilters, mOrders, limit);
    }

    public Task<QuerySnapshot> get() {
        FirebaseFirestoreException offline = mFirestore.offlineError("get documents");
        if (offline != null) return Tasks.forException(offline);
        List<DocumentSnapshot> documents = mFirestore.listCollection(mCollectionPath);
        for (Iterator<DocumentSnapshot> it = documents.iterator(); it.hasNext(); ) {
            if (!matches(it.next().dataOrNull())) it.remove();
        }
        final List<Order> orders = effectiveOrders();
        Collections.sort(documents, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (Order order : orders) {
                    int result = Values.compare(Values.getPath(a.dataOrNull(), order.mField),
                            Values.getPath(b.dataOrNull(), order.mField));
                    if (result != 0) return order.mDirection == Direction.DESCENDING ? -result : result;
                }
                return a.getId().compareTo(b.getId());
            }
        });
        if (mLimit > 0 && documents.size() > mLimit) documents = documents.subList(0, (int) mLimit);
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot document : documents) result.add((QueryDocumentSnapshot) document);
        return Tasks.forResult(new QuerySnapshot(result));
    }

    private Query withFilter(String field, int op, Object value) {
        List<Filter> filters = new ArrayList<>(mFilters);
        filters.add(new Filter(field, op, Values.normalize(value, false)));
        return new Query(mFirestore, mCollectionPath, filters, mOrders, mLimit);
    }

    // without an explicit orderBy, an inequality filter orders by its field (as Firestore does)
    private List<Order> effectiveOrders() {
        if (!mOrders.isEmpty()) return mOrders;
        List<Order> orders = new ArrayList<>();
        for (Filter filter : mFilters) {
            if (filter.mOp != OP_EQUAL && filter.mOp != OP_IN && filter.mOp != OP_ARRAY_CONTAINS) {
                orders.add(new Order(filter.mField, Direction.ASCENDING));
                break;
            }
        }
        return orders;
    }

    // a document lacking a filtered or ordered field is left out
    private boolean matches(Map<String, Object> data) {
        for (Order order : mOrders) {
            if (!Values.hasPath(data, order.mField)) return false;
        }
        for (Filter filter : mFilters) {
            if (!Values.hasPath(data, filter.mField)) return false;
            if (!filter.test(Values.getPath(data, filter.mField))) return false;
        }
        return true;
    }

    private static final class Filter {

        final String mField;
        final int mOp;
        final Object mValue;

        Filter(String field, int op, Object value) {
            mField = field;
            mOp = op;
            mValue = value;
        }

        @SuppressWarnings("unchecked")
        boolean test(Object fieldValue) {
            switch (mOp) {
                case OP_EQUAL:
                    return Values.valuesEqual(fieldValue, mValue);
                case OP_NOT_EQUAL:
                    return !Values.valuesEqual(fieldValue, mValue);
                case OP_IN:
                    return mValue instanceof List && Values.containsEqual((List<Object>) mValue, fieldValue);
                case OP_ARRAY_CONTAINS:
                    return fieldValue instanceof List && Values.containsEqual((List<Object>) fieldValue, mValue);
                default:
                    // range filters only match values of the same type
                    if (fieldValue == null || mValue == null
                            || Values.typeRank(fieldValue) != Values.typeRank(mValue)) return false;
                    int result = Values.compare(fieldValue, mValue);
                    if (mOp == OP_GREATER) return result > 0;
                    if (mOp == OP_GREATER_OR_EQUAL) return result >= 0;
                    if (mOp == OP_LESS) return result < 0;
                    return result <= 0;
            }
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
