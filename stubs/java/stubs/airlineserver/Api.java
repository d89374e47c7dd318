/*
 * Part of the airline server's stand-in (see AirlineServer): one group of the server's calls.
 */
package stubs.airlineserver;

import java.io.IOException;

public interface Api {
    /** Answers the request and returns its status code, or returns 0 when it is not one of this group's. */
    int route(Request r) throws IOException;
}
