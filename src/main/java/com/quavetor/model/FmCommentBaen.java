/*
 * Holds code and msg plus a list of CommentFm replies with name, photo, huiyuan, addtime, content
 * and replyusertype strings.
 */
package com.quavetor.model;

import java.util.List;

public class FmCommentBaen {

    public String code;
    public String msg;
    public List<CommentFm> data;

    public class CommentFm {

        /**
         * photo : /2.jpg
         * huiyuan : 1
         * addtime : 2015年04月07日
         * content : 123
         * replyusertype : 已是会员
         */
        public String name;
        public String photo;
        /**
         * A string, "1" in the sample, not a boolean.
         */
        public String huiyuan;
        public String addtime;
        public String content;
        public String replyusertype;
    }
}
