package compat;

import androidx.fragment.app.m0_2;

/**
 * Implementations receive a fragment at its creation and its destruction.
 */
public abstract interface FragmentObserver
{
    abstract void onFragmentCreated (m0_2 fragment);
    
    abstract void onFragmentDestroyed (m0_2 fragment);
}
