// Replacement of AndroidAnnotations 3.3.2's HasViews (not the library's code): the jar declares
// `View findViewById(int)`, which the final generic View.findViewById of API 26+ cannot implement.
// The generic form has the same erasure, so the jar's own classes keep working with it.
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

    <T extends View> T findViewById(int id);
}
