package com.pelnonix.schoolinfocore.fragment;

import com.roomorama.caldroid.CaldroidFragment;

/**
 * The month calendar shown by the events and assignments screens; the callers configure it
 * through the Caldroid arguments and listener.
 */
public class SiaCaldroidFragment extends CaldroidFragment {
}
