package app.data

import io.realm.OrderedCollectionChangeSet

/** A list to show and the change that produced it. */
class ListUpdate<T>(val list: List<T>, val changeSet: OrderedCollectionChangeSet)
