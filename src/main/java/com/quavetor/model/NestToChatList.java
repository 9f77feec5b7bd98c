/*
 * Holds msg, code and pagenum plus two lists of the same SubjectData type, aDatas and woliaolist.
 */
package com.quavetor.model;

import java.util.List;

public class NestToChatList {

    public String msg;
    public String code;
    /**
     * An int, unlike the other scalar fields here, which are strings.
     */
    public int pagenum;
    public List<SubjectData> aDatas;
    public List<SubjectData> woliaolist;

    public class SubjectData {
        public String id;
        public String name;
        public String photo;
        public String replynum;
        public String huiyuan;
        public String content;
        public String hugnum;
        public String addtime;
        public String address;
        public String zitiColor;
        public String usertype;
        public String hug_status;

    }
}
