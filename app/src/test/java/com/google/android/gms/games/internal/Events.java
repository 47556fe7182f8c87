/*
 * Records each call made on a listener interface as one line of text, so tests can compare the
 * callbacks they caused with a list of expected strings. listener builds a dynamic proxy whose
 * handler formats the method name and its arguments through describe, appends the result to the
 * shared lines list and, when an echo stream was given, prints it too. Every listener made from
 * one Events writes to the same list, so calls on different listeners interleave in the order they
 * happened. holder builds the one-column DataHolders that the tests pass to the binder callbacks.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.request.GameRequest;

import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Listeners for the games tests and the README example: each call is written down as a line. */
final class Events {
    /**
     * Filled in call order by all listeners of this instance; tests read it directly and compare
     * it with a list.
     */
    final List<String> lines = new ArrayList<String>();
    /**
     * Null means lines are only recorded, never printed.
     */
    private final PrintStream echo;

    Events() {
        this(null);
    }

    /** Also prints each line to echo. */
    Events(PrintStream echo) {
        this.echo = echo;
    }

    /** A listener of the given interface, e.g. onPeerJoined(room r1, [p2]). */
    <T> T listener(Class<T> type) {
        // Proxy.newProxyInstance needs type to be an interface; the proxy implements only that one
        // interface.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Calls such as toString, equals or hashCode on a listener are answered by this Events
            // object and leave no line, so printing or comparing a listener does not change the
            // record.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            StringBuilder line = new StringBuilder(method.getName()).append('(');
            // args is null for a method with no parameters, which gives a line such as "name()".
            for (int i = 0; args != null && i < args.length; i++) {
                line.append(i > 0 ? ", " : "").append(describe(args[i]));
            }
            lines.add(line.append(')').toString());
            if (echo != null) {
                echo.println(lines.get(lines.size() - 1));
            }
            // Nothing is handed back to the caller; the listener methods are called only to be
            // recorded.
            return null;
        }));
    }

    /**
     * Rooms, messages, invitations and requests become a short label built from their id, for
     * example a room with id r1 gives "room r1" and a message from p2 carrying the bytes of "hi"
     * gives "p2: hi"; any other value goes through String.valueOf, so null gives "null" and a
     * status code gives its number.
     */
    private static String describe(Object value) {
        if (value instanceof Room) {
            return "room " + ((Room) value).getRoomId();
        }
        if (value instanceof RealTimeMessage) {
            RealTimeMessage message = (RealTimeMessage) value;
            return message.getSenderParticipantId() + ": " + new String(message.getMessageData(), StandardCharsets.UTF_8);
        }
        if (value instanceof Invitation) {
            return "invitation " + ((Invitation) value).getInvitationId();
        }
        if (value instanceof GameRequest) {
            return "request " + ((GameRequest) value).getRequestId();
        }
        return String.valueOf(value);
    }

    /** A holder of one column, a row per value, as the games service sends it. */
    static DataHolder holder(int statusCode, String column, Object... values) {
        // One row per value; with no values the holder has no rows, which is how tests build the
        // empty case.
        Object[][] rows = new Object[values.length][];
        for (int i = 0; i < values.length; i++) {
            rows[i] = new Object[] {values[i]};
        }
        return new DataHolder(new String[] {column}, rows, statusCode);
    }
}
