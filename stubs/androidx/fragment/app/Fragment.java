/* Stand-in for androidx.fragment, whose library ships as an AAR that Maven puts on no class path: the type alone, as nothing calls a member. */
package androidx.fragment.app;

/** The fragment type that compat.FragmentCallbacks and compat.FragmentObserver receive. */
public class Fragment {
}
