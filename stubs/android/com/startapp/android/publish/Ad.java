/* Stand-in for the StartApp SDK's Ad (not served). */
package com.startapp.android.publish;

public interface Ad {
}
