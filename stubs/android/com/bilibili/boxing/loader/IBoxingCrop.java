// Stand-in for bilibili boxing (not served by any registry here): only the members this app calls.
package com.bilibili.boxing.loader;

/** No crop option is ever configured by this app, so the picker never calls into the crop engine. */
public interface IBoxingCrop {
}
