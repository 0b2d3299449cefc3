/*
 * Drawing mode of a dot, with a fixed integer id used for storage.
 */
package com.soltania.dev.metanote.data;

public enum DotMode {
    BRUSH(0),
    ERASER(1);

    final int id;

    DotMode(int id) {
        this.id = id;
    }
}
