package reactive.subscriptions;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The subscriptions a screen holds; clear() ends them all (BaseActivity does so in onDestroy).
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
