package com.google.android.gms.tasks;

/** Stand-in for Google Play services' tasks (not served): a task that has already succeeded with its result. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /**
     * Calls the listener at once; a Play services Task calls it later on the main thread.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
