/*
 * Has one value, the only input type that BlurLockView.setType accepts.
 */
package com.nightonke.blurlockview;

/** Input type of BlurLockView. */
public enum Password {
    NUMBER
}
