package com.taltevik.workorders.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * A lifecycle-aware observable that sends only new updates after subscription, used for events like
 * navigation and Snackbar messages.
 *
 * <p>This avoids a common problem with events: on configuration change (like rotation) an update can
 * be emitted if the observer is active. This LiveData only calls the observable if there's an
 * explicit call to setValue() or call().
 *
 * <p>Note that only one observer is going to be notified of changes.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveEvent";

    /**
     * One flag is shared by every wrapper, so the first wrapper to run consumes it and the others
     * skip. This is why only one observer gets each value.
     */
    private final AtomicBoolean mPending = new AtomicBoolean(false);
    /**
     * Maps each caller's observer to the wrapper actually registered with the superclass, so
     * removeObserver can find the wrapper.
     */
    private HashMap<Observer<? super T>, Observer<? super T>> mMappedObservers = new HashMap<>();

    private Observer<? super T> addObserver(@NonNull Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Timber.tag(TAG).e("Multiple observers registered but only one will be notified of changes.");
        }

        // Check if we already have this value in the mapped observers
        if (mMappedObservers.containsKey(observer)) {
            // A repeated add still creates a new wrapper and replaces the map entry.
            // removeObserver then reaches only the newest wrapper.
            Timber.tag(TAG).w("Observer is already added.");
        }

        // Create a new observer wrapper for this observer
        Observer<T> wrapperObserver = t -> {
            // Deliver only if a new value is pending
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        };
        mMappedObservers.put(observer, wrapperObserver);
        return wrapperObserver;
    }

    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {

        // Observe the internal MutableLiveData
        super.observe(owner, addObserver(observer));
    }

    @MainThread
    public void observeForever(@NonNull final Observer<? super T> observer) {

        super.observeForever(addObserver(observer));
    }

    @MainThread
    public void removeObserver(@NonNull final Observer<? super T> observer) {
        // Observers with no mapped wrapper are passed through unchanged.
        Observer<? super T> o = mMappedObservers.remove(observer);
        if(o != null) {
            super.removeObserver(o);
        } else {
            mMappedObservers.values().remove(observer);
            super.removeObserver(observer);
        }
    }

    @MainThread
    public void setValue(@Nullable T t) {
        // The flag is set before dispatch because super.setValue notifies active observers
        // synchronously. Setting it afterwards would make the wrappers drop this value.
        mPending.set(true);
        super.setValue(t);
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    public void call() {
        // Observers receive null and must accept it.
        setValue(null);
    }
}
