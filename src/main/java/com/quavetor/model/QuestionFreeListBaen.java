/*
 * Holds msg and code plus a list of QuestionFree entries with title, detail, photo, name, id,
 * clicknum and quiznum strings.
 */
package com.quavetor.model;

import java.util.List;

public class QuestionFreeListBaen {

    public String msg;
    public String code;
    public List<QuestionFree> data;

    public class QuestionFree {

        public String clicknum;
        public String photo;
        public String title;
        public String detail;
        public String id;
        public String name;
        public String quiznum;

    }

}
