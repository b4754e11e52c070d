/*
 * Support fragment whose openActivity starts the given activity class from the host activity, with
 * no extras.
 */
package com.telvolor.masterclean.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

/** Support fragment with the activity launcher the screens use. */
public class BaseFragment extends Fragment {

    protected void openActivity(Class<?> aClass) {
        startActivity(new Intent(getActivity(), aClass));
    }
}
