/*
 * Declares an empty final class. It has no members beyond its implicit constructor.
 */
package com.zenlemex.chatapp.room.stub;

public final class PlaceholderGamma {

}
