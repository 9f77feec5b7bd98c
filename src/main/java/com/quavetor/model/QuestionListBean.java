/*
 * Holds data with a quizid and a list of ListEntity question rows.
 */
package com.quavetor.model;

import java.util.List;

public class QuestionListBean {

    public String msg;
    public String code;
    public DataEntity data;


    public static class DataEntity {
        public String quizid;
        public List<ListEntity> list;


        /**
         * Static nested, so it can be created alone; each row repeats quizid and holds A, B, C, D
         * and A1, B1, C1, D1 beside title and clicknum.
         */
        public static class ListEntity {
            public String A1;
            public String D1;
            public String C1;
            public String A;
            public String B;
            public String id;
            public String B1;
            public String title;
            public String D;
            public String clicknum;
            public String quizid;
            public String C;
        }
    }
}
