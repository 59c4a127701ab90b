/*
 * Callback pair used by an AsyncAdapter: loadingStarted is called from the worker thread and
 * loadingFinished from the UI thread.
 */
package com.pelnonix.schoolinfocore.adapter;

import java.util.List;

/**
 * Told by an AsyncAdapter when a background load starts and when its results are in.
 */
public interface AsyncAdapterListener {

    void loadingStarted();

    void loadingFinished(boolean success, List<String> errors);
}
