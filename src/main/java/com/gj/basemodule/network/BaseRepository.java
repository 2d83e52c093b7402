/*
 * Empty class that declares no fields or methods of its own.
 */
package com.gj.basemodule.network;

public class BaseRepository {
}
