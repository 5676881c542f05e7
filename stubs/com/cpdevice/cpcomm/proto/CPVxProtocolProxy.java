/*
 * Stand-in for com.cpdevice.cpcomm.proto.CPVxProtocolProxy of the GPIO SDK of a vendor's board
 * (not served). There is no board here: the input states are files on this machine. The directory
 * is given by the system property "cpgpio.dir" (default: <java.io.tmpdir>/cpgpio); input N is the
 * file named N in it, holding 1 (high) or 0 (low). After connect the files are polled every
 * 100 ms and the input-status listener is told of each input whose state is new or changed;
 * a missing or unreadable file is skipped.
 */
package com.cpdevice.cpcomm.proto;

import android.util.Log;

import com.cpdevice.cpcomm.common.GpioStatusListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CPVxProtocolProxy {
    private static final String TAG = "CPVxProtocolProxy";
    private static final long POLL_MS = 100;

    private volatile GpioStatusListener inputListener;
    private volatile Thread poller;

    public void setOnInputStatusChanged(GpioStatusListener listener) {
        this.inputListener = listener;
    }

    /**
     * Starts watching the inputs. The arguments (port and its settings on the board) have no
     * meaning here; null is accepted. A second connect while watching changes nothing.
     */
    public synchronized void connect(String port, String param) {
        if (poller != null) {
            return;
        }
        final File dir = new File(System.getProperty("cpgpio.dir",
                new File(System.getProperty("java.io.tmpdir"), "cpgpio").getPath()));
        Log.d(TAG, "connect: inputs from " + dir.getAbsolutePath());
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll(dir);
            }
        }, TAG);
        poller.setDaemon(true);
        poller.start();
    }

    /**
     * Stops watching the inputs.
     */
    public synchronized void stop() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    private void poll(File dir) {
        Map<Integer, Boolean> states = new HashMap<>();
        while (!Thread.currentThread().isInterrupted()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    int input;
                    try {
                        input = Integer.parseInt(file.getName());
                    } catch (NumberFormatException ex) {
                        continue;
                    }
                    Boolean status = read(file);
                    if (status == null || status.equals(states.get(input))) {
                        continue;
                    }
                    states.put(input, status);
                    GpioStatusListener listener = inputListener;
                    if (listener != null) {
                        listener.onGpioStatusReceive(input, status);
                    }
                }
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    private static Boolean read(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            line = line.trim();
            if ("1".equals(line)) {
                return true;
            }
            if ("0".equals(line)) {
                return false;
            }
            return null;
        } catch (IOException ex) {
            return null;
        }
    }
}
