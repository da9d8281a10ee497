// Stand-in for Realm: a list field of a stored object, kept in memory like any list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }
}
