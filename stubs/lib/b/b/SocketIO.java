package b.b;

/**
 * Stand-in for the socket client library of the chat (its library is not served): the client of
 * the app's chat connection.
 */
public class SocketIO {
}
