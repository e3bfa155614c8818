/*
 * Holds a list row's name text and icon views, stored as the row's tag.
 */
package com.renbevio.duplicatephotofixer;

import android.widget.ImageView;
import android.widget.TextView;

class ListHolder {
    TextView nameView;
    ImageView iconView;
}
