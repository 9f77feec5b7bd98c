/*
 * Holds msg and code plus a list of VipServe entries with name, id, photo, addtime and detail
 * strings.
 */
package com.quavetor.model;

import java.util.List;

public class VipServeBean {

    public String msg;
    public String code;
    public List<VipServe> data;

    public class VipServe {
        public String name;
        public String id;
        public String photo;
        public String addtime;
        public String detail;
    }

}
