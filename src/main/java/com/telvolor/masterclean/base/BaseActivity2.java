package com.telvolor.masterclean.base;

/** Base of the secondary screens (they show Up on the action bar themselves). */
public class BaseActivity2 extends BaseActivity {
}
