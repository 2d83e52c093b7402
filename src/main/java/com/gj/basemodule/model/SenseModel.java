/*
 * Holds two public strings, license and modelUrl, with no logic.
 */
package com.gj.basemodule.model;

public class SenseModel {
    public String license;
    public String modelUrl;
}
