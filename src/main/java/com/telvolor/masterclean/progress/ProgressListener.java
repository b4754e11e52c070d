/*
 * Callback that receives an integer progress value.
 */
package com.telvolor.masterclean.progress;

public interface ProgressListener {
    void setProgress(int progress);
}
