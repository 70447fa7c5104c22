package io.socket;

/** Stand-in for the chat socket library's acknowledgement of a received event. */
public interface Acknowledge {
    void ack(Object... args);
}
