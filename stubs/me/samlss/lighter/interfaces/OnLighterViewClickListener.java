// Stand-in for the Lighter guide library's click listener, which can't be had here: told of a tap
// on a highlighted view.
package me.samlss.lighter.interfaces;

import android.view.View;

public interface OnLighterViewClickListener {
    void onClick(View v);
}
