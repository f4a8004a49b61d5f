// Stand-in for Realm's io.realm.OrderedCollectionChangeSet: whether results are the first ones of
// a query or an update after a commit.
package io.realm;

public final class OrderedCollectionChangeSet {
    public enum State { INITIAL, UPDATE }

    private final State state;

    OrderedCollectionChangeSet(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
