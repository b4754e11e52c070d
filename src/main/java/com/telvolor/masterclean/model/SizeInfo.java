/*
 * Plain holder with no conversion logic; callers set both fields.
 */
package com.telvolor.masterclean.model;

/** A byte count as a value in its unit ("B", "KB", "MB" or "GB"). */
public class SizeInfo {
    public String unit;
    public float value;
}
