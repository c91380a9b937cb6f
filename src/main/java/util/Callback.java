package util;

/** The state-change record that compat.FragmentCallbacks receives. */
public interface Callback {
}
