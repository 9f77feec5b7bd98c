/*
 * Holds a result whose data bundles a Counselor record and a list of ListEntity rows with advice,
 * typename, state, quizid and comment strings.
 */
package com.quavetor.model;

import java.util.List;

public class QuizVipResultBaen {

    public String msg;
    public String code;
    /**
     * Null unless a value is assigned; toString still handles that case.
     */
    public ResultData data;

    @Override
    public String toString() {
        // ResultData does not override toString, so data prints as its class name and hash code,
        // or as null when absent.
        return "QuizVipResultBaen{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    public class ResultData {
        public Counselor counselor;
        public List<ListEntity> list;
        /**
         * A non-static inner class, so an instance needs an enclosing ResultData, which in turn
         * needs a QuizVipResultBaen.
         */
        public class ListEntity {
            /**
             * advice : *五星级推荐美国海关与*检疫协会；首邻完美应对方式。7年含义残忍；改卖身契联名区；经常电梯；红粉棉毛衫
             * typename :
             * state : 0.03
             * quizid : 3
             * comment : 30.31%-39.94%
             */
            public String advice;
            public String typename;
            /**
             * Decimal text, 0.03 in the sample, kept as a String; comment likewise holds a
             * percentage range such as 30.31%-39.94%.
             */
            public String state;
            public String quizid;
            public String comment;
        }


        /**
         * All of the counselor's fields are strings, including age and the fee fields memFee and
         * conFee, 12 in the sample.
         */
        public class Counselor{
            /**
             * age : 30
             * stonenum : 666
             * education : 学士
             * city :
             * sex : 男
             * county : 区
             * jigou : null
             * photo : /Uploaders/Xzssye/1/2_f6ddc7eef74144e6b7345a9273ca1550.jpg
             * photo2 : Photos/0182abd3c0da492ead4fde8ea4d33b2b.jpg
             * skilled : 青少年成长，家庭成员关系个人心理
             * zjtype : 运动心理专家
             * memFee : 12
             * conType :
             * province :
             * addtime : 2016年02月27日
             * conFee : 12
             * detail : 这是一段没有编码的简介
             * id : 1
             */

            public String age;
            public String stonenum;
            public String education;
            public String city;
            public String sex;
            public String county;
            /**
             * Shown as null in the sample, so it can be absent; string concatenation in toString
             * then prints the word null.
             */
            public String jigou;
            public String photo;
            public String jianyi;
            public String photo2;
            public String skilled;
            public String zjtype;
            public String password;
            public String memFee;
            public String conType;
            public String province;
            public String phone;
            public String addtime;
            public String name;
            public String conFee;
            public String detail;
            public String huanxincouselor;
            public String classes;

            public String id;
            public String zixunshiid;


            @Override
            public String toString() {
                // Builds the text by hand and prints every field except huanxincouselor, classes
                // and zixunshiid; a new field shows up only once it is added here.
                return "Counselor{" +
                        "age='" + age + '\'' +
                        ", stonenum='" + stonenum + '\'' +
                        ", education='" + education + '\'' +
                        ", city='" + city + '\'' +
                        ", sex='" + sex + '\'' +
                        ", county='" + county + '\'' +
                        ", jigou='" + jigou + '\'' +
                        ", photo='" + photo + '\'' +
                        ", jianyi='" + jianyi + '\'' +
                        ", photo2='" + photo2 + '\'' +
                        ", skilled='" + skilled + '\'' +
                        ", zjtype='" + zjtype + '\'' +
                        ", password='" + password + '\'' +
                        ", memFee='" + memFee + '\'' +
                        ", conType='" + conType + '\'' +
                        ", province='" + province + '\'' +
                        ", phone='" + phone + '\'' +
                        ", addtime='" + addtime + '\'' +
                        ", name='" + name + '\'' +
                        ", conFee='" + conFee + '\'' +
                        ", detail='" + detail + '\'' +
                        ", id='" + id + '\'' +
                        '}';
            }
        }

    }
}
