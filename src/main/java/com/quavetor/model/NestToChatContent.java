/*
 * Holds top-level content, ziticolor, replynum and hugnum strings plus a list of ContentData
 * entries.
 */
package com.quavetor.model;

import java.util.List;

public class NestToChatContent {

    public String content;
    public String ziticolor;
    public String replynum;
    public String hugnum;
    public List<ContentData> list;

    public class ContentData {
        public String content;
        public String huiyuan;
        public String photo;
        public String replyusertype;
        public String id;
        public String addtime;
        /**
         * Each entry keeps its own hugnum, separate from the top-level one.
         */
        public String hugnum;
        public String name;

    }
}
