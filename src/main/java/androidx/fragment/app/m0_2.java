package androidx.fragment.app;

/** The fragment type that compat.FragmentCallbacks and compat.FragmentObserver receive. */
public class m0_2 {
}
