/*
 * The thumbnail sizes from which extractThumbnail picks its decode limits.
 */
package com.renbevio.duplicatephotofixer;

public enum ThumbnailKind {
   MINI_KIND,
   MICRO_KIND,
   NANO_KIND
}
