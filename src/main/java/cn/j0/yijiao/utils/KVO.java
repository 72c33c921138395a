/*
 * Synchronous publish-subscribe keyed by event name. registerObserver appends to a per-event list
 * only when the observer is not already in it, and fire snapshots that list under the instance
 * lock and then notifies outside it. Because of the snapshot, an observer removed during a fire
 * still receives that fire, and one added during it does not.
 */
package cn.j0.yijiao.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件中心：观察者按事件名注册，fire 时在调用线程上同步通知。
 */
public class KVO {

    public interface Observer {
        void onEvent(String event, Object... args);
    }

    private final Map<String, List<Observer>> events = new HashMap<String, List<Observer>>();

    public synchronized void registerObserver(String event, Observer observer) {
        List<Observer> observers = events.get(event);
        if (observers == null) {
            observers = new ArrayList<Observer>();
            events.put(event, observers);
        }
        // contains uses equals, so registering the same observer twice still gives one call per
        // fire.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(String event, Observer observer) {
        List<Observer> observers = events.get(event);
        if (observers != null) {
            // The emptied list stays in the map; a later fire just finds no one to call.
            observers.remove(observer);
        }
    }

    /**
     * Observers are called in registration order. A copy is walked, so an observer may remove
     * itself while being notified.
     */
    public void fire(String event, Object... args) {
        List<Observer> observers;
        synchronized (this) {
            List<Observer> registered = events.get(event);
            if (registered == null) {
                return;
            }
            observers = new ArrayList<Observer>(registered);
        }
        for (Observer observer : observers) {
            observer.onEvent(event, args);
        }
    }

    public synchronized void clearEvents() {
        events.clear();
    }
}
