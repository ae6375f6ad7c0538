/*
 * Names the provider's authority and the notes URI, MIME types and default ordering, which the
 * provider and its callers share.
 */
package com.htc.android.richpad.provider;

import android.net.Uri;

/**
 * Contract of the notes provider: a note is notes/<id> under CONTENT_URI.
 */
public final class Richpad {
    public static final String AUTHORITY = "com.htc.android.richpad.provider.Richpad";

    public static final class Notes {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.htc.richpad.note";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.htc.richpad.note";
        /**
         * Newest first by the modified column; the provider applies it whenever a query passes an
         * empty or null sort order.
         */
        public static final String DEFAULT_SORT_ORDER = "modified DESC";
    }
}
