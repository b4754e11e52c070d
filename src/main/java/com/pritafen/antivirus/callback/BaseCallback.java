package com.pritafen.antivirus.callback;

/** Callback of a secure-mode operation. */
public interface BaseCallback {
}
