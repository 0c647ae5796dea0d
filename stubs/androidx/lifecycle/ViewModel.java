// Stands in for androidx.lifecycle:lifecycle-viewmodel's ViewModel: state kept for a screen, told by onCleared when it is no longer used.
package androidx.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
