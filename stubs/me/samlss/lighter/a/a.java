// Stand-in for the Lighter guide library's click listener (a code shrinker's name), which can't be
// had here: told of a tap on a highlighted view.
package me.samlss.lighter.a;

import android.view.View;

public interface a {
    void onClick(View v);
}
