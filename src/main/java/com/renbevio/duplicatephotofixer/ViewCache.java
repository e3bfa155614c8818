package com.renbevio.duplicatephotofixer;

import android.util.SparseArray;
import android.view.View;

/**
 * The View Cache helps to manage the views using tags for
 * retrieval, instead of calling {@link View#findViewById(int)}
 *
 */
public class ViewCache {

    /**
     * Retrieve the View Cache from the root view, or create a new one
     * if it doesn't exist yet.
     * 
     * @param rootView
     * @return the view cache, or a new View one if it doesn't exist
     */
    private static SparseArray<View> getViewCache(View rootView) {
        SparseArray<View> viewCache;

        // The root's tag is claimed for the cache, so a different tag object on the root fails the
        // cast below.
        if (rootView.getTag() == null) {
            viewCache = new SparseArray<View>();
            rootView.setTag(viewCache);
        } else {
            viewCache = (SparseArray<View>) rootView.getTag();
        }

        return viewCache;
    }

    /**
     * Try to retrieve the view from the cache, looking it up and caching it
     * when it is not there yet
     * @param rootView
     * @param viewId
     * @return the view which is related to the viewId
     */
    public static View findCachedView(View rootView, int viewId) {
        SparseArray<View> viewCache = getViewCache(rootView);

        View cachedView = viewCache.get(viewId);

        // A null lookup is stored too, but it still reads as a miss, so missing ids are searched
        // again on every call.
        if (cachedView == null) {
            cachedView = rootView.findViewById(viewId);
            viewCache.put(viewId, cachedView);
        }

        return cachedView;
    }
}
