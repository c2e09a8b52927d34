/*
 * Event bus that routes each published event to the handlers subscribed for the event's type,
 * running each handler on the executor it was registered with. Until a() is called, publish only
 * appends events to queue b. a() takes that queue, sets b to null and replays the queued events,
 * after which publish dispatches directly. Subscriptions live in map a, keyed by event type, each
 * holding a concurrent handler-to-executor map; the two-argument subscribe uses executor c.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;
import com.google.firebase.events.Publisher;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class o implements Subscriber, Publisher {
    private final Executor c;
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> a = new HashMap();
    // Events published before a() is called are held here and delivered then.
    private Queue<Event<?>> b = new ArrayDeque();

    o(Executor executor) {
        this.c = executor;
    }

    /**
     * Returns the live entry set of the type's concurrent map, so callers iterate it after the
     * lock is released and see concurrent changes without an exception.
     */
    private synchronized Set<Entry<EventHandler<Object>, Executor>> b(Event<?> event) {
        Map map = (Map) this.a.get(event.getType());
        if (map == null) {
            return Collections.emptySet();
        }
        return map.entrySet();
    }

    static void access$000(Entry entry, Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }

    final void a() {
        Queue queue = null;
        // The queue is taken and b cleared under the lock, so the publish calls made during replay
        // dispatch directly instead of queuing again.
        synchronized (this) {
            if (this.b != null) {
                Queue queue2 = this.b;
                this.b = null;
                queue = queue2;
            }
        }
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                publish((Event) it.next());
            }
        }
    }

    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.b != null) {
                this.b.add(event);
                return;
            }
        }
        // Each handler runs through its own executor; a handler subscribed twice for one type runs
        // once, because handlers are the map keys.
        for (Entry entry : b(event)) {
            ((Executor) entry.getValue()).execute(() -> access$000(entry, event));
        }
    }

    @Override
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> subscriber) {
        subscribe(cls, this.c, subscriber);
    }

    @Override
    public synchronized <T> void subscribe(Class<T> cls, Executor executor, EventHandler<? super T> subscriber) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(executor);
        // Subscribing the same handler again for a type replaces its executor instead of adding a
        // second entry.
        if (!this.a.containsKey(cls)) {
            this.a.put(cls, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.a.get(cls)).put(subscriber, executor);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> cls, EventHandler<? super T> subscriber) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(subscriber);
        if (this.a.containsKey(cls)) {
            this.a.get(cls).remove(subscriber);
        }
    }
}
