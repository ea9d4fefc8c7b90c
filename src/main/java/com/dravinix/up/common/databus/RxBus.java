/*
 * An event bus built on one serialized PublishSubject. register finds a subscriber's @RegisterBus
 * methods by reflection and subscribes each one to the bus, filtered by its parameter type. The
 * subscriptions are stored per subscriber, so unregister can dispose all of them together.
 */
package com.dravinix.up.common.databus;

import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 基于RxJava的事件总线
 */
public class RxBus {

    private static volatile RxBus instance;

    /**
     * toSerialized lets events be sent from several threads. A PublishSubject delivers to each
     * subscriber only the events sent after it subscribed.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    /**
     * IdentityHashMap compares keys by reference, so two subscribers that are equal() still keep
     * separate subscriptions.
     */
    private final Map<Object, CompositeDisposable> subscriptions = new IdentityHashMap<Object, CompositeDisposable>();

    private RxBus() {
    }

    /**
     * Double-checked locking. The volatile field lets other threads see a fully built bus after
     * the unlocked first check.
     */
    public static RxBus getInatance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 注册：订阅者中每个带@RegisterBus、只有一个参数的方法，都会收到总线上该参数类型的事件。
     * An object without such methods, like the audio player presenter today, subscribes to
     * nothing.
     */
    public void register(final Object subscriber) {
        // Registering the same object twice first drops its old subscriptions, so each event
        // reaches it once.
        unregister(subscriber);
        final CompositeDisposable disposables = new CompositeDisposable();
        // getDeclaredMethods lists only the methods declared on the subscriber's own class, not
        // inherited ones.
        for (final Method method : subscriber.getClass().getDeclaredMethods()) {
            if (!method.isAnnotationPresent(RegisterBus.class) || method.getParameterTypes().length != 1) {
                continue;
            }
            method.setAccessible(true);
            final Class<?> eventType = method.getParameterTypes()[0];
            disposables.add(bus.filter(new Predicate<Object>() {
                @Override
                public boolean test(Object event) throws Exception {
                    // isInstance also matches subclasses, so a method taking Object receives every
                    // event.
                    return eventType.isInstance(event);
                }
            }).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object event) throws Exception {
                    method.invoke(subscriber, event);
                }
            }));
        }
        // A subscriber with no matching method is not stored, so unregister finds nothing to
        // dispose for it.
        if (disposables.size() > 0) {
            synchronized (subscriptions) {
                subscriptions.put(subscriber, disposables);
            }
        }
    }

    /**
     * 注销：取消该订阅者在总线上的所有订阅。
     */
    public void unregister(Object subscriber) {
        CompositeDisposable disposables;
        synchronized (subscriptions) {
            disposables = subscriptions.remove(subscriber);
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
