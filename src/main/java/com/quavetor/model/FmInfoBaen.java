/*
 * Holds a Data object grouping an FmListBaen item, a replylist of Reply entries, and sendsumnum
 * and mp3length strings.
 */
package com.quavetor.model;

import java.util.List;

public class FmInfoBaen {

    public Data data;
    public String code;
    public String msg;

    public class Data {
        public FmListBaen list;
        /**
         * Reply has the same six fields as FmCommentBaen.CommentFm but is an unrelated type, so
         * one cannot be assigned to the other.
         */
        public List<Reply> replylist;
        public String sendsumnum;
        public String mp3length;

        public class FmListBaen {
            public String p_photo;
            public String playnum;
            public String name;
            public String stonenum;
            public String title;
            public String fmurl;
            public String photo;
            public String conid;
        }

        public class Reply {
             public String content;
             public String photo;
             public String addtime;
             public String replyusertype;
             public String huiyuan;
             public String name;
        }

    }

}
