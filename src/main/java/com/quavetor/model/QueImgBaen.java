/*
 * Holds msg and code plus a list of QuePhotoUrl entries with name, photo and id.
 */
package com.quavetor.model;

import java.util.List;

public class QueImgBaen {

    public String msg;
    public String code;
    public List<QuePhotoUrl> data;

    public class QuePhotoUrl {

        /**
         * name : 伤害地球是正义月全食
         * photo : /Uploaders/Article/ArticPhoto/dc49acd87d9f477c9f88bba98eeee282.jpg
         * id : 1
         */
        public String name;
        public String photo;
        public String id;

        /**
         * Each entry nests its own fmidlist of FmID objects that hold only an id string.
         */
        public List<FmID> fmidlist;
        public class FmID{
            /**
             * id : 1
             */
            public String id;
        }
    }
}
