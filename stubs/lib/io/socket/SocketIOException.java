package io.socket;

/** Stand-in for the chat socket library's error: the connection failed or broke. */
public class SocketIOException extends Exception {
    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
