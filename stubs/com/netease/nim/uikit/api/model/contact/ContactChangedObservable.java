// Stand-in for the NetEase IM UIKit: passes the SDK's friend and black list changes on to the UIKit's observers.
package com.netease.nim.uikit.api.model.contact;

import com.netease.nimlib.sdk.NimStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactChangedObservable {
    private final List<ContactChangedObserver> observers = new CopyOnWriteArrayList<>();

    public ContactChangedObservable() {
        NimStore store = NimStore.get();
        store.friendsAdded.register(accounts -> {
            for (ContactChangedObserver observer : observers) observer.onAddedOrUpdatedFriends(accounts);
        }, true);
        store.friendsDeleted.register(accounts -> {
            for (ContactChangedObserver observer : observers) observer.onDeletedFriends(accounts);
        }, true);
        store.blackListAdded.register(accounts -> {
            for (ContactChangedObserver observer : observers) observer.onAddUserToBlackList(accounts);
        }, true);
        store.blackListRemoved.register(accounts -> {
            for (ContactChangedObserver observer : observers) observer.onRemoveUserFromBlackList(accounts);
        }, true);
    }

    public void registerObserver(ContactChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register && observer != null) {
            observers.add(observer);
        }
    }
}
