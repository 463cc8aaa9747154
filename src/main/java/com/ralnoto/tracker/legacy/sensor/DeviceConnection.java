/*
 * Manages a classic Bluetooth RFCOMM link to a heart-rate sensor with up to three worker threads,
 * which coordinate through a shared state field guarded by this object's monitor. start moves to
 * listening (state 1) and runs AcceptThread, which waits for an incoming socket. connect moves to
 * connecting (state 2) and runs ConnectThread, which dials the device. Whichever side gets a
 * socket calls connected, which cancels the other threads, moves to state 3 and hands the socket
 * to ConnectedThread, which loops on the frameReader until the state leaves 3 or it is cancelled.
 * Dial and read failures call start, so the link returns to listening.
 */
package com.ralnoto.tracker.legacy.sensor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceConnection {
    /**
     * Default adapter obtained once in the constructor; it opens the server socket and cancels
     * discovery before each dial.
     */
    private final BluetoothAdapter adapter;
    /**
     * Each thread field is non-null only while that thread is current; the cancel helpers clear it
     * after stopping the thread, and ConnectThread clears its own slot on success.
     */
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private BluetoothDevice device;
    /**
     * Used only by ConnectedThread. GattHeartRateDevice passes null and overrides connect and
     * start, which create the threads that lead to it.
     */
    protected final FrameReader frameReader;
    private final String serviceName;
    private StateListener stateListener;
    private final UUID uuid;
    // 0 = stopped, 1 = listening, 2 = connecting, 3 = connected
    private int state;

    /**
     * Called with the new state on every setState call, on whichever thread made it, while this
     * connection's monitor is held.
     */
    public interface StateListener {
        void onStateChanged(int i);
    }

    /**
     * Server side: listens on a service record built from serviceName and uuid, and passes an
     * accepted socket to connected.
     */
    private final class AcceptThread extends Thread {
        private boolean running = true;
        private final String name = "Secure";
        private final BluetoothServerSocket serverSocket;

        private AcceptThread() {
            // If listening cannot start, serverSocket stays null and run exits at once, leaving
            // the state at 1.
            BluetoothServerSocket serverSocket = null;
            try {
                serverSocket = adapter.listenUsingRfcommWithServiceRecord(DeviceConnection.this.serviceName, DeviceConnection.this.uuid);
            } catch (IOException e) {
                ErrorReporter.logThrowable("Socket Type: " + this.name + "listen() failed", e);
            }
            this.serverSocket = serverSocket;
        }

        /**
         * This synchronizes on the thread object, not the connection; the decision about an
         * accepted socket takes the connection's monitor instead.
         */
        public synchronized void run() {
            BluetoothSocket socket = null;
            ErrorReporter.logInfo("Socket Type: " + this.name + "BEGIN mAcceptThread" + this);
            setName("AcceptThread" + this.name);
            // cancel() clears running and closes the server socket, so a pending accept() fails
            // and the loop ends.
            while (state != 3 && this.running) {
                try {
                    if (this.serverSocket == null) {
                        break;
                    }
                    socket = this.serverSocket.accept();
                } catch (IOException e) {
                    ErrorReporter.logThrowable("Socket Type: " + this.name + "accept() failed", e);
                    break;
                }
                // A socket that arrives while stopped (0) or already connected (3) is closed. In
                // listening or connecting it becomes the live link, and connected then cancels
                // this thread, which ends the loop.
                if (socket != null) {
                    // Holding the connection's monitor keeps other synchronized methods from
                    // changing the state between this check and connected.
                    synchronized (DeviceConnection.this) {
                        switch (state) {
                            case 0:
                            case 3:
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    ErrorReporter.logThrowable("Could not close unwanted socket", e);
                                }
                                break;
                            case 1:
                            case 2:
                                connected(socket);
                                break;
                            default:
                                ErrorReporter.logDebug("Error unexpected state");
                                break;
                        }
                    }
                }

            }
            ErrorReporter.logTrace("END mAcceptThread, socket Type: " + this.name);
            ErrorReporter.logInfo("Socket Type" + this.name + "cancel " + this);
            // The server socket is closed here as well as in cancel, so it is released when the
            // loop ends by any of its exits.
            try {
                if (this.serverSocket != null) {
                    this.serverSocket.close();
                }
            } catch (IOException e) {
                ErrorReporter.logThrowable("Socket Type" + this.name + "close() of server failed", e);
            }
        }

        /**
         * Runs on another thread. Clearing running stops the loop at its next check, and closing
         * the server socket makes a blocked accept throw, which breaks out of the loop.
         */
        public void cancel() {
            this.running = false;
            if (this.serverSocket != null) {
                try {
                    this.serverSocket.close();
                } catch (IOException e) {
                    ErrorReporter.logThrowable("Socket Type" + this.name + "close() of server failed", e);
                }
            }
        }
    }

    /**
     * Client side: dials the device on RFCOMM channel 1 and, on success, hands the socket to
     * connected.
     */
    private final class ConnectThread extends Thread {
        private final String deviceType = "Secure";
        private final BluetoothSocket socket;

        private ConnectThread(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            try {
                // The socket comes from invoking createRfcommSocket(int) by reflection with
                // channel 1; any reflection failure leaves socket null, which run treats as a
                // connection failure.
                Class<?> clazz = device.getClass();
                Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};
                Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                Object[] params = new Object[]{1};
                tmp = (BluetoothSocket) m.invoke(device, params);
            } catch (SecurityException | InvocationTargetException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException e) {
                ErrorReporter.logThrowable("Socket Type: " + this.deviceType + "create() failed", e);
            }
            this.socket = tmp;
        }

        public void run() {
            ErrorReporter.logTrace("BEGIN mConnectThread SocketType:" + this.deviceType);
            setName("ConnectThread" + this.deviceType);
            try {
                adapter.cancelDiscovery();
                if (socket == null) {
                    throw new IOException("Socket Type: " + this.deviceType + " no socket");
                }
                // connect blocks until the link is up or fails; cancel closing the socket from
                // another thread makes it throw.
                socket.connect();
            } catch (IOException e) {
                ErrorReporter.logInfo("Connection crashed-----" + e.getMessage());
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException closeError) {
                    ErrorReporter.logIoError("unable to close() " + this.deviceType + " socket during connection failure", closeError);
                }
                // On failure the connection falls back to listening (state 1), unless this attempt
                // is no longer the current one.
                synchronized (DeviceConnection.this) {
                    if (DeviceConnection.this.connectThread == this) {
                        connectionFailed();
                    }
                }
                return;
            }
            // The slot is cleared before connected runs; otherwise connected's cancelConnectThread
            // would close the socket this thread has just connected.
            synchronized (DeviceConnection.this) {
                DeviceConnection.this.connectThread = null;
            }
            DeviceConnection.this.connected(this.socket);
        }

        public void cancel() {
            try {
                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (IOException e) {
                ErrorReporter.logThrowable("close() of connect " + this.deviceType + " socket failed", e);
            }
        }
    }

    /**
     * Reader for an established link: repeatedly asks frameReader to find a header and then parse
     * one packet from the socket's input stream.
     */
    private final class ConnectedThread extends Thread {
        private final InputStream inputStream;
        private boolean running;
        private final BluetoothSocket socket;

        private ConnectedThread(BluetoothSocket socket) {
            ErrorReporter.logInfo("create ConnectedThread: Secure");
            this.socket = socket;
            InputStream tmpIn = null;

            this.running = true;

            try {
                tmpIn = socket.getInputStream();
            } catch (IOException e) {
                ErrorReporter.logThrowable("temp sockets not created", e);
            }
            this.inputStream = tmpIn;
        }

        /**
         * An IOException here calls start through connectionLost. That cancels this thread and
         * leaves state 3, ending the loop.
         */
        private boolean awaitHeader() {
            try {
                return DeviceConnection.this.frameReader.findHeader(this.inputStream);
            } catch (IOException e) {
                DeviceConnection.this.connectionLost();
                ErrorReporter.logException(e);
                return false;
            }
        }

        /**
         * A read error is handled like a header error: connectionLost restarts listening, and that
         * cancels this thread.
         */
        private void readPacket() {
            try {
                DeviceConnection.this.frameReader.readPacket(this.inputStream);
            } catch (IOException e) {
                DeviceConnection.this.connectionLost();
                ErrorReporter.logException(e);
            }
        }

        /**
         * Clears running so the loop stops at its next check, and closes the socket to unblock a
         * read in progress.
         */
        public void cancel() {
            this.running = false;
            try {
                this.socket.close();
            } catch (IOException e) {
                ErrorReporter.logThrowable("close() of connect socket failed", e);
            }
        }

        /**
         * The loop ends when the state leaves 3 or running is cleared, and the socket is closed on
         * the way out.
         */
        public synchronized void run() {
            ErrorReporter.logTrace("BEGIN mConnectedThread");
            while (state == 3 && this.running) {
                try {
                    // When findHeader returns false the packet read is skipped and the loop
                    // searches again.
                    if (awaitHeader()) {
                        readPacket();
                    }
                } catch (Exception e) {
                    ErrorReporter.logThrowable("disconnected", e);
                    DeviceConnection.this.connectionLost();
                    DeviceConnection.this.start();
                    break;
                }
            }

            try {
                this.socket.close();
            } catch (IOException e) {
                ErrorReporter.logThrowable("close() of connect socket failed", e);
            }
        }
    }

    /**
     * No thread starts here; the connection stays in state 0 until start or connect is called.
     */
    public DeviceConnection(UUID uuid, FrameReader frameReader, String serviceName) {
        this.serviceName = serviceName;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.frameReader = frameReader;
        this.uuid = uuid;
        this.state = 0;
    }

    /**
     * Called by AcceptThread or ConnectThread with a live socket. All three threads are cancelled
     * first, so the new ConnectedThread is the only one left. State must be 3 before that thread
     * starts, because its loop exits as soon as it sees any other state.
     */
    protected synchronized void connected(BluetoothSocket socket) {
        ErrorReporter.logInfo("connected, Socket Type:Secure");
        cancelConnectThread();
        cancelConnectedThread();
        cancelAcceptThread();
        setState(3);
        this.connectedThread = new ConnectedThread(socket);
        this.connectedThread.start();
    }

    /**
     * A failed dial falls back to listening through start, so the connection then waits for the
     * sensor to connect in.
     */
    private void connectionFailed() {
        ErrorReporter.logInfo("Unable to connect device");
        start();
    }

    /**
     * Same recovery as connectionFailed; only the log message differs.
     */
    private void connectionLost() {
        ErrorReporter.logInfo("Device connection was lost");
        start();
    }

    /**
     * Each cancel helper closes the thread's socket, interrupts the thread and clears the field;
     * none of them waits for the thread to finish.
     */
    private void cancelConnectThread() {
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread.interrupt();
            this.connectThread = null;
        }
    }

    private void cancelConnectedThread() {
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread.interrupt();
            this.connectedThread = null;
        }
    }

    private void cancelAcceptThread() {
        if (this.acceptThread != null) {
            this.acceptThread.cancel();
            this.acceptThread.interrupt();
            this.acceptThread = null;
        }
    }

    /**
     * A dial already in progress is replaced and any live link is dropped, but a listening
     * AcceptThread keeps running, so either side may still reach connected.
     */
    public synchronized void connect(BluetoothDevice device) {
        ErrorReporter.logInfo("connect to: " + device);
        this.device = device;
        if (this.state == 2) {
            cancelConnectThread();
        }

        cancelConnectedThread();
        setState(2);
        this.connectThread = new ConnectThread(device);
        this.connectThread.start();
    }

    public synchronized int getState() {
        return this.state;
    }

    /**
     * Cancels all three threads. Moving to state 0 also makes setState send a zero reading when a
     * pulse was showing.
     */
    public synchronized void stop() {
        ErrorReporter.logInfo("stop");
        cancelConnectThread();
        cancelConnectedThread();
        cancelAcceptThread();
        setState(0);
    }

    public boolean isConnected() {
        return getState() == 3;
    }

    /**
     * Listening (1) counts as connecting as well as dialing (2); HeartRateManager uses this to
     * decide whether to wait or to give up.
     */
    public boolean isConnecting() {
        int state = getState();
        return state == 2 || state == 1;
    }

    /**
     * Replaces any previous listener; null removes it, since setState checks for null.
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }


    /**
     * Any move to a state other than 3 while the last reading shows a pulse first broadcasts an
     * all-zero reading. Example: last beat 72, setState(1) sends a zero reading, and a later
     * setState(0) sends nothing because the last beat is now 0.
     */
    protected synchronized void setState(int state) {
        ErrorReporter.logInfo("setState() " + this.state + " -> " + state);


        if (HeartRateManager.getInstance().getLastMeasurement().getHeartBeat() > 0 && state != 3) {
            HeartRateManager.getInstance().broadcastMeasurement(new STHeartRateMeasurement(0, 0, 0, 0));
        }

        this.state = state;
        // Copied to a local so the null check and the call use the same listener.
        StateListener stateListener = this.stateListener;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * Drops any dial or live link and returns to listening. An existing AcceptThread is kept
     * rather than replaced, so repeated calls do not open a second server socket.
     */
    public synchronized void start() {
        ErrorReporter.logInfo("Heart Monitor Started");
        cancelConnectThread();
        cancelConnectedThread();
        setState(1);
        if (this.acceptThread == null) {
            this.acceptThread = new AcceptThread();
            this.acceptThread.start();
        }
    }
}
