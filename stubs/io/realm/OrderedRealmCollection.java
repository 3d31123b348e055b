// Stand-in for Realm's OrderedRealmCollection (the real library needs native code for Android):
// the ordered collections RealmRecyclerViewAdapter shows (RealmResults, RealmList).
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
