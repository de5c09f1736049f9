package com.daltedex.module_callershow.model.datasource;

/**
 * The user's own shows that passed review, which the backend lists under category -3
 * (SourceManagerFactory.CAT_ID_SELF); its pages are kept apart from the show list's.
 */
public class SelfAuditedSourceManager extends ShowListSourceManager {
    private static final SelfAuditedSourceManager sInstance = new SelfAuditedSourceManager();

    public static SelfAuditedSourceManager getInstance() {
        return sInstance;
    }
}
