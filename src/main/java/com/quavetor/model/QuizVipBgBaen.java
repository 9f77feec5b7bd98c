/*
 * Data holder for grouped questions: data is a list of groups, each group holds a list of
 * questions, and each question has strings A–D, A1–D1, a title, a type and a quiz id.
 */
package com.quavetor.model;

import java.util.List;

/**
 * 专业报告的题目（zybaogao）：按测评领域分组的题目
 */
public class QuizVipBgBaen {
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		public static class ListEntity {
			private String A, B, C, D, A1, B1, C1, D1, title, type, quizid;
			/**
			 * Public and without a getter, so unlike the other fields it can be written from
			 * outside the class.
			 */
			public String clicknum;

			public String getA() {
				return A;
			}

			public String getB() {
				return B;
			}

			public String getC() {
				return C;
			}

			public String getD() {
				return D;
			}

			public String getA1() {
				return A1;
			}

			public String getB1() {
				return B1;
			}

			public String getC1() {
				return C1;
			}

			public String getD1() {
				return D1;
			}

			public String getTitle() {
				return title;
			}

			public String getType() {
				return type;
			}

			public String getQuizid() {
				return quizid;
			}
		}
	}
}
