/*
 * Holds msg and code plus a list of TjData entries with title, name, id, typeid, clicknum and A to
 * D strings.
 */
package com.quavetor.model;

import java.util.List;

public class QuizTjContentBaen {

    public String msg;
    public String code;
    public List<TjData> data;

    public class TjData {
        public String clicknum;
        public String D;
        public String name;
        public String id;
        public String C;
        public String typeid;
        public String title;
        public String A;
        public String B;

    }

}
