package model;

/**
 * Wraps one value handed from the view model to its observers.
 */
public class Event<T> {
    private final T content;

    public Event(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }
}
