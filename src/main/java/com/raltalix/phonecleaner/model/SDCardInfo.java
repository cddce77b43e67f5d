/*
 * Plain holder that StorageUtil fills with total and free byte counts.
 */
package com.raltalix.phonecleaner.model;

/**
 * Size of one file system, in bytes.
 */
public class SDCardInfo {
    public long total;
    public long free;
}
