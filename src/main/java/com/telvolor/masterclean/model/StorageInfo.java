/*
 * Plain holder of two byte counts, filled by its callers.
 */
package com.telvolor.masterclean.model;

/** Size of a storage volume in bytes. */
public class StorageInfo {
    public long total;
    public long available;
}
