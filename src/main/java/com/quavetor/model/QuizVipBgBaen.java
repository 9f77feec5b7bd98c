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
			private String a, b, c, d, a1, b1, c1, d1, title, type, quizid;
			public String clicknum;

			public String getA() {
				return a;
			}

			public String getB() {
				return b;
			}

			public String getC() {
				return c;
			}

			public String getD() {
				return d;
			}

			public String getA1() {
				return a1;
			}

			public String getB1() {
				return b1;
			}

			public String getC1() {
				return c1;
			}

			public String getD1() {
				return d1;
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
