// Stand-in for Fabric API's Event: listeners in order of registration, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    /** An event whose invoker hands its argument to every listener in order. */
    public static <A> Event<Consumer<A>> ofConsumers() {
        return new Event<>(listeners -> argument -> listeners.forEach(listener -> listener.accept(argument)));
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
