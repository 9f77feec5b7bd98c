/*
 * Holds data with duration, path, timestamp, uri and action strings plus a list of Entitie
 * records.
 */
package com.quavetor.model;

import java.util.List;

public class HxUserBean {


    public String msg;
    public String code;
    public Data data;

    public class Data {
        public String duration;
        public String path;
        public String timestamp;
        public String uri;
        public String action;
        public List<Entitie> entities;

    }

    /**
     * Declared beside Data, not inside it, though in this file only Data.entities uses it.
     */
    public class Entitie {
        public String activated;
        public String uuid;
        public String type;
        public String created;
        public String modified;
        public String username;

    }

}
