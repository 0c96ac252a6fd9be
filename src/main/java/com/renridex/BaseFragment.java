/*
 * Declares an empty Fragment subclass that adds no behavior to Fragment.
 */
package com.renridex;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
