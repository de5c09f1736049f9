// Stand-in for the page tracking SDK's class annotation (its shrunk name), which can't be had here:
// it marks a fragment as a tracked page.
package com.cloud.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface a {
}
