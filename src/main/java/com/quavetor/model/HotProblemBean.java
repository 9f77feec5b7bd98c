/*
 * Holds msg and code plus a list of HotProblem entries with id, title, content and photo.
 */
package com.quavetor.model;

import java.util.List;

public class HotProblemBean {

    public String msg;
    public String code;
    public List<HotProblem> data;


    public class HotProblem {
        public String id;
        public String title;
        public String content;
        public String photo;

    }

}
