// Stand-in for PhotoView's attacher (uk.co.senab.photoview, obfuscated class d), not served. The classroom fragments
// only declare a field of this type and never create or call one.
package uk.co.senab.photoview;

public class d {
}
