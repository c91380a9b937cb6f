/*
 * Listener contract told when a fragment is created and destroyed.
 */
package compat;

import androidx.fragment.app.Fragment;

public abstract interface FragmentObserver
{
    abstract void onFragmentCreated (Fragment fragment);
    
    abstract void onFragmentDestroyed (Fragment fragment);
}
