// Stands for the class the Android build tools' data binding compiler generates: the component
// that would hold the app's instance binding adapters. The app has none, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
