package com.lannoren.appmakerstorenative.view.tabs;

import android.database.Cursor;
import android.net.Uri;

/**
 * Tells ActionBarUtils.addTabsFromList whether a tab has content: a query on mDetectUri (a row
 * count unless a projection is given), then isTabEmpty on its first row.
 */
public class TabEmptyDetector {
    Uri mDetectUri;
    String[] mProjection;
    String mSelection;
    String[] mArgs;

    /**
     * With no projection, the query counts the rows.
     */
    public TabEmptyDetector(Uri detectUri, String selection, String[] args) {
        this(detectUri, null, selection, args);
    }

    public TabEmptyDetector(Uri detectUri, String[] projection, String selection, String[] args) {
        mDetectUri = detectUri;
        mProjection = projection;
        mSelection = selection;
        mArgs = args;
    }

    /**
     * @return null to let the row count decide, else whether the tab is empty
     */
    public Boolean isTabEmpty(Cursor cursor) {
        // Subclasses override this to read the first row. The default null leaves the decision to
        // the row count.
        return null;
    }
}
