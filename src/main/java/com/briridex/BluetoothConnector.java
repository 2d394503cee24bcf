/*
 * connect() returns a wrapper around the first socket that connects. It tries the UUID candidates
 * in list order, and only after all of them fail does it try the channel-1 socket made through
 * reflection. If that also fails, it throws with the last candidate's error as the cause. The
 * wrapper only hands out the socket's input and output streams.
 */
package com.briridex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Opens a serial-port (RFCOMM) connection to a paired Bluetooth printer: each candidate UUID in
 * turn (the serial port service when none is given), then the channel-1 socket that older
 * printers need.
 */
public class BluetoothConnector {

    /**
     * The standard Serial Port Profile UUID, used when the caller gives no candidates.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private final boolean secure;
    private final BluetoothAdapter adapter;
    private final List<UUID> uuidCandidates;

    public BluetoothConnector(BluetoothDevice device, boolean secure, BluetoothAdapter adapter, List<UUID> uuidCandidates) {
        this.device = device;
        this.secure = secure;
        this.adapter = adapter;
        // A null or empty list becomes a one-item list, so the loop in connect() always runs at
        // least once.
        this.uuidCandidates = uuidCandidates == null || uuidCandidates.isEmpty()
                ? Collections.singletonList(SERIAL_PORT) : uuidCandidates;
    }

    /**
     * Blocks until connected; throws IOException when no way connects.
     */
    public BluetoothSocketWrapper connect() throws IOException {
        // Discovery slows down a Bluetooth connection, so it is stopped before any socket
        // connects.
        adapter.cancelDiscovery();
        IOException failure = null;
        for (UUID uuid : uuidCandidates) {
            // secure picks an authenticated socket; otherwise an insecure socket is made, which
            // needs no pairing key exchange.
            BluetoothSocket socket = secure ? device.createRfcommSocketToServiceRecord(uuid)
                    : device.createInsecureRfcommSocketToServiceRecord(uuid);
            try {
                socket.connect();
                return new BluetoothSocketWrapper(socket);
            } catch (IOException e) {
                Log.e("BluetoothConnector", "" + e);
                // Only the most recent failure is kept. It becomes the cause of the final
                // exception.
                failure = e;
            }
        }
        try {
            // createRfcommSocket(int) is looked up by reflection on the device's class. Any error
            // here, including a missing method, is logged and caught rather than thrown.
            BluetoothSocket socket = (BluetoothSocket) device.getClass()
                    .getMethod("createRfcommSocket", int.class).invoke(device, 1);
            socket.connect();
            return new BluetoothSocketWrapper(socket);
        } catch (Exception e) {
            Log.e("BluetoothConnector", "" + e);
        }
        // Because the loop ran at least once, failure holds the last UUID's error and not the
        // fallback's.
        throw new IOException("Could not connect to " + device.getName(), failure);
    }

    /**
     * The connected socket's streams.
     */
    public static class BluetoothSocketWrapper {
        private final BluetoothSocket socket;

        BluetoothSocketWrapper(BluetoothSocket socket) {
            this.socket = socket;
        }

        public InputStream getInputStream() throws IOException {
            return socket.getInputStream();
        }

        public OutputStream getOutputStream() throws IOException {
            return socket.getOutputStream();
        }
    }
}
