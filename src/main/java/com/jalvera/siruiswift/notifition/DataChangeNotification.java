/*
 * A process-wide singleton that keeps observer lists per MessageKey and tells a key's observers
 * when that key changes. addObserver creates a key's list on first use and skips observers already
 * in it. removeObserver drops an observer from every key. Registration changes and the snapshot in
 * notifyDataChanged share the instance lock, while the callbacks themselves run outside it.
 */
package com.jalvera.siruiswift.notifition;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 观察者管理: observers registered per MessageKey, each (key, observer) pair kept once.
 */
public class DataChangeNotification {

    private static DataChangeNotification mInstance;
    /**
     * EnumMap holds at most one list per enum constant, and a key absent from the map has no
     * observers yet.
     */
    private final Map<MessageKey, List<OnDataChangeObserver>> mObservers = new EnumMap<>(MessageKey.class);

    private DataChangeNotification() {
    }

    public static synchronized DataChangeNotification getInstance() {
        if (mInstance == null) {
            mInstance = new DataChangeNotification();
        }
        return mInstance;
    }

    public synchronized void addObserver(MessageKey key, OnDataChangeObserver observer) {
        List<OnDataChangeObserver> observers = mObservers.get(key);
        if (observers == null) {
            observers = new ArrayList<>();
            mObservers.put(key, observers);
        }
        // contains compares with equals, so an observer added twice for one key is still told only
        // once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(OnDataChangeObserver observer) {
        for (List<OnDataChangeObserver> observers : mObservers.values()) {
            observers.remove(observer);
        }
    }

    public void notifyDataChanged(MessageKey key) {
        List<OnDataChangeObserver> observers;
        synchronized (this) {
            List<OnDataChangeObserver> registered = mObservers.get(key);
            if (registered == null) {
                return;
            }
            // A copy, because observers may remove themselves while being told.
            observers = new ArrayList<>(registered);
        }
        // Callbacks run without the lock held, so an observer can add or remove observers from
        // inside its callback. The data argument passed here is always null.
        for (OnDataChangeObserver observer : observers) {
            observer.onDataChanged(key, null);
        }
    }
}
