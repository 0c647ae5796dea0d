// Stands in for androidx.lifecycle:lifecycle-livedata-core's Observer: receives a LiveData's values.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
