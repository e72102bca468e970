/*
 * Stand-in for libVLC as the app calls it (the served libvlc differs and its native player can't load
 * here): the instance built from options, its hardware-error listener and its release.
 */
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    public interface HardwareAccelerationError {
        void eventHardwareAccelerationError();
    }

    public final List<String> options;
    /**
     * The listener is stored but never fired here; libVLC fires it when hardware decoding fails.
     */
    public HardwareAccelerationError hardwareAccelerationError;
    public boolean released;

    public LibVLC(ArrayList<String> options) {
        this.options = new ArrayList<>(options);
    }

    public void setOnHardwareAccelerationError(HardwareAccelerationError listener) {
        hardwareAccelerationError = listener;
    }

    public void release() {
        released = true;
    }
}
