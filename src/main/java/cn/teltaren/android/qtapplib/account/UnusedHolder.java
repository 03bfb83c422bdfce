/*
 * Declares an empty public class with only the implicit default constructor.
 */
package cn.teltaren.android.qtapplib.account;

public class UnusedHolder {
}
