package reactive.subscriptions;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The subscriptions a screen holds while it lives; clear() unsubscribes them all and keeps the bag
 * usable.
 */
public class DisposableBag {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void clear() {
        subscriptions.clear();
    }
}
