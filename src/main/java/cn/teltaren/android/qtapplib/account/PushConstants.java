/*
 * Holds one public constant, DEFAULT_VALUE, fixed at zero.
 */
package cn.teltaren.android.qtapplib.account;

public class PushConstants {
    public static final int DEFAULT_VALUE = 0;
}
