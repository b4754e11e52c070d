package com.telvolor.masterclean.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Support fragment with the activity launcher the screens use. */
public class BaseFragment extends Fragment {

    protected void openActivity(Class<?> aClass) {
        openActivity(aClass, null);
    }

    protected void openActivity(Class<?> aClass, Bundle bundle) {
        Intent intent = new Intent(getActivity(), aClass);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }
}
