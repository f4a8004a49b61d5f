// Stand-in for Realm's io.realm.RealmObject: the base class of the models that the store holds.
package io.realm;

public abstract class RealmObject {}
