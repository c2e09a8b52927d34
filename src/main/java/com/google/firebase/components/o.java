package com.google.firebase.components;

import com.google.android.gms.common.internal.s;
import com.google.firebase.a.a_2;
import com.google.firebase.a.b_2;
import com.google.firebase.a.c;
import com.google.firebase.a.d;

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

/**
 * Event bus. Subscribers are grouped by event type, and each keeps the executor that delivers
 * events to it.
 */
class o implements c, d {
    private final Executor c;
    private final Map<Class<?>, ConcurrentHashMap<b_2<Object>, Executor>> a = new HashMap();
    // Events published before a() is called are held here and delivered then.
    private Queue<a_2<?>> b = new ArrayDeque();

    o(Executor executor) {
        this.c = executor;
    }

    /**
     * Returns the type's live subscriber entries. A type with no subscribers gives an empty set,
     * so nothing is delivered.
     */
    private synchronized Set<Entry<b_2<Object>, Executor>> b(a_2<?> event) {
        Map map = (Map) this.a.get(event.a());
        if (map == null) {
            return Collections.emptySet();
        }
        return map.entrySet();
    }

    static void access$000(Entry entry, a_2 event) {
        ((b_2) entry.getKey()).a(event);
    }

    /**
     * Ends buffering. The queue is swapped for null under the lock and then replayed outside it.
     * Any later call finds null and does nothing.
     */
    final void a() {
        Queue queue = null;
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
                a((a_2) it.next());
            }
        }
    }

    public void a(a_2<?> event) {
        s.a(event);
        synchronized (this) {
            // Until a() has run, events are queued instead of dispatched.
            if (this.b != null) {
                this.b.add(event);
                return;
            }
        }
        for (Entry entry : b(event)) {
            ((Executor) entry.getValue()).execute(p.a(entry, event));
        }
    }

    @Override
    public <T> void a(Class<T> cls, b_2<? super T> subscriber) {
        a(cls, this.c, subscriber);
    }

    @Override
    public synchronized <T> void a(Class<T> cls, Executor executor, b_2<? super T> subscriber) {
        s.a(cls);
        s.a(subscriber);
        s.a(executor);
        // The per-type map is concurrent so a publish can iterate it while another thread
        // subscribes. Subscribing the same subscriber again replaces its executor.
        if (!this.a.containsKey(cls)) {
            this.a.put(cls, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.a.get(cls)).put(subscriber, executor);
    }
}
