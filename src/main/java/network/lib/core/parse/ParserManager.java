/*
 * Holds the one process-wide GsonFactory that JsonResponseParser fetches for every body;
 * setFactory replaces it for all later parses.
 */
package network.lib.core.parse;

import network.lib.core.parse.factory.GsonFactory;

/** Holds the factory the response parsers use. */
public class ParserManager {
    private static final ParserManager instance = new ParserManager();
    private GsonFactory factory = new GsonFactory();

    public static ParserManager getInstance() {
        return instance;
    }

    public void setFactory(GsonFactory factory) {
        this.factory = factory;
    }

    public GsonFactory getFactory() {
        return factory;
    }
}
