package com.telvolor.masterclean.fragment;

import android.support.v4.app.Fragment;

/** The main screen's second slot, hidden when set. */
public class RelaxFragment extends Fragment {
}
