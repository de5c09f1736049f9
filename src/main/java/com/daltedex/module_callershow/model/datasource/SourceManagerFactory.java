/*
 * Chooses the source manager for a category id and item type, with the self category matching on
 * its own subtype values and every other category on the pushed and deep-link types.
 */
package com.daltedex.module_callershow.model.datasource;

public class SourceManagerFactory {
    /**
     * Only this category id selects between the audited and uploaded managers.
     */
    public static int CAT_ID_SELF = -3;

    public static int SELF_TYPE_AUDITED = 1;
    public static int SELF_TYPE_UPLOADED = 0;

    public static int TYPE_PUSHED_ITEM = 2;

    public static int TYPE_DEEP_LINK_ITEM_DETAIL = 4;
    
    public static SourceManagerContract getManagerContract(int catId, int selfType) {
        if (catId != CAT_ID_SELF) {
            if(selfType == TYPE_PUSHED_ITEM) {
                return PushedItemSourceManager.getInstance();
            }

            if (selfType == TYPE_DEEP_LINK_ITEM_DETAIL) {
                // This branch builds a new SingleShowSourceManager on each call; the other
                // branches return getInstance results.
                return new SingleShowSourceManager();
            }

            return ShowListSourceManager.getInstance();
        } else {
            if (selfType == SELF_TYPE_AUDITED) {
                return SelfAuditedSourceManager.getInstance();
            }
            if (selfType == SELF_TYPE_UPLOADED) {
                return SelfUploadedSourceManager.getInstance();
            }
        }
        // Reached only for the self category when selfType is neither 1 nor 0.
        throw  new RuntimeException("no matched source manager for catId and type");
    }
}
