/** Stand-in for the Simple Facebook library (not served by any registry): something that can be published to a feed. */
package com.sromku.simple.fb.entities;

public interface Publishable {
}
