/*
 * Holds one public, non-final static field set to the empty string.
 */
package com.dj.drawbill.constants;

public class Configs {

    public static String emptyString = "";
}
