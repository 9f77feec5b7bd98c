/*
 * Holds msg and code plus a list of UserAgree entries with stime, etime and orderstatus strings.
 */
package com.quavetor.model;

import java.util.List;

public class UserAgreeListBean {

    public String msg;
    public String code;
    public List<UserAgree> data;

    public class UserAgree {
        public String comment_status;
        public String name;
        /**
         * An int, unlike the other fields, which are strings.
         */
        public int minutes;
        public String stime;
        public String id;
        public String etime;
        public String orderstatus;
        public String husername;

    }

}
