/*
 * Empty package-private class with no fields or methods at all.
 */
package cn.teltaren.qfd.teaching.adapter;

class PlaceholderOne {
}
