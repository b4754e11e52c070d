/*
 * One static flag shared by the whole process; it starts out false.
 */
package com.telvolor.masterclean.util;

/** Whether a clean is running. */
public class CleanState {
    public static boolean cleaning;
}
