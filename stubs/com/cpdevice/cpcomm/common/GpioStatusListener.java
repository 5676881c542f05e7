/*
 * Stand-in for com.cpdevice.cpcomm.common.GpioStatusListener of the GPIO SDK of a vendor's board
 * (not served): told when a GPIO input changes state.
 */
package com.cpdevice.cpcomm.common;

public interface GpioStatusListener {
    /**
     * @param input  number of the GPIO input
     * @param status its new state (true = high)
     */
    void onGpioStatusReceive(int input, boolean status);
}
