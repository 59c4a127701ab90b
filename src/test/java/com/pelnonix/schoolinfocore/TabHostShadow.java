/*
 * Gives Robolectric's TabHost device-like visibility. It records every added spec, and after each
 * add or tab change it shows the current tab's content and hides the rest.
 */
package com.pelnonix.schoolinfocore;

import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Host fix for Robolectric's TabHost, to act as on a device: only the current tab's content is
 * shown, and with no tab yet the current view is null instead of an exception.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

    @RealObject
    private TabHost tabHost;
    private final List<TabHost.TabSpec> specs = new ArrayList<>();

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec spec) {
        // Recorded before super, so show also covers the new tab.
        specs.add(spec);
        super.addTab(spec);
        show(getCurrentTab());
    }

    @Implementation
    @Override
    protected void setCurrentTab(int index) {
        // show runs before super records the new index, so it is given index instead of reading
        // getCurrentTab.
        show(index);
        super.setCurrentTab(index);
    }

    @Implementation
    @Override
    protected View getCurrentView() {
        return specs.isEmpty() ? null : super.getCurrentView();
    }

    private void show(int index) {
        for (int i = 0; i < specs.size(); i++) {
            ShadowTabSpec spec = Shadow.extract(specs.get(i));
            // Content given as a view is used directly; content given by id is looked up in the
            // host, and an id not found is skipped.
            View content = spec.getContentView() != null ? spec.getContentView() : tabHost.findViewById(spec.getContentViewId());
            if (content != null) {
                content.setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }
    }
}
