package com.daltedex.module_callershow.ringtone.bean;

import java.util.List;

/**
 * The ringtone categories and the platform that serves their rings ("chubao" or "xunfei").
 */
public class RingtoneCategoryListBean extends BaseResult {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String platform;
        private List<Types> types;

        public String getPlatform() {
            return platform;
        }

        public List<Types> getTypes() {
            return types;
        }
    }

    /** A category: its id (a number, as a string), name and tab icons. */
    public static class Types {
        private String id;
        private String name;
        private String normal_url;
        private String selected_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNormal_url() {
            return normal_url;
        }

        public String getSelected_url() {
            return selected_url;
        }
    }
}
