/*
 * Callback contract for a fragment being attached and a Callback record's state changing.
 */
package compat;

import androidx.fragment.app.Fragment;

import util.Callback;

public abstract interface FragmentCallbacks
{
    abstract void onFragmentAttached (Fragment fragment);
    
    abstract void onStateChanged (Callback record);    
}
