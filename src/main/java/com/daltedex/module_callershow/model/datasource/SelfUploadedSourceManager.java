package com.daltedex.module_callershow.model.datasource;

/**
 * The shows the user uploaded, which the backend lists under category -3
 * (SourceManagerFactory.CAT_ID_SELF); its pages are kept apart from the show list's.
 */
public class SelfUploadedSourceManager extends ShowListSourceManager {
    private static final SelfUploadedSourceManager sInstance = new SelfUploadedSourceManager();

    public static SelfUploadedSourceManager getInstance() {
        return sInstance;
    }
}
