package com.engine;

/**
 * The status that nativeGetStatus fills; no caller reads a field of it yet.
 */
public class GLViewStatus {
}
