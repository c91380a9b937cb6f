package compat;

import androidx.fragment.app.m0_2;

import util.Callback;

/**
 * Implementations receive the attached fragment and each state-change record.
 */
public abstract interface FragmentCallbacks
{
    abstract void onFragmentAttached (m0_2 fragment);
    
    abstract void onStateChanged (Callback record);    
}
