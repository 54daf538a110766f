// Stand-in for LitePal's model base class (org.litepal, not served here); the app calls none of its
// save/find members.
package org.litepal.crud;

public abstract class LitePalSupport {
}
