/*
 * Holds msg and code plus a list of ThearticleData entries with collectid, title, type, typeid,
 * repostnum and replynum strings.
 */
package com.quavetor.model;

import java.util.List;

public class PersonalCenterThearticle {

    public String msg;
    public String code;
    public List<ThearticleData> data;

    public class ThearticleData {
        public String collectid;
        public String title;
        public String repostnum;
        public String typeid;
        public String replynum;
        public String type;

    }

}
