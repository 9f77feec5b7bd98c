// Part of the stand-in backend (see Backend.java): fun tests, free tests, the health check and the
// professional report, with the results graded from the scores and stored per user.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

class Quiz {
	static final String[] STATE_NAMES = { "", "较差", "良好", "正常" };

	static void register(final Backend b) {
		b.api("/XqTansuoAPI/qwquiztypelist", p -> Apis.ok(b.table("funtypes")));
		b.api("/XqTansuoAPI/qwquiz", p -> questions(b, "funquiz", p.get("qwquiztypeid")));
		b.api("/XqTansuoAPI/qwresult", p -> result(b, "funresults", p.get("score")));
		b.api("/XqTansuoAPI/zyquiztypelist", p -> Apis.ok(b.table("freetypes")));
		b.api("/QuizAPI/zyquizinfo", p -> questions(b, "freequiz", p.get("zyquiztypeid")));
		b.api("/XqTansuoAPI/zyquizresult", p -> b.find("freetypes", "id", p.get("qwquiztypeid")) == null
				? Apis.result("0", "没有此测试", null) : result(b, "freeresults", p.get("score")));
		b.api("/XqTansuoAPI/tjquiz", p -> Apis.ok(b.table("tjquiz")));
		b.api("/XqTansuoAPI/tjscore", p -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			String[] comments = { "", "需要多加注意，建议调整作息。", "整体良好，继续保持。", "状态正常。" };
			for (int i = 1; i <= 3; i++) {
				int questions = 0;
				for (Map<String, Object> q : b.table("tjquiz")) {
					questions += String.valueOf(i).equals(q.get("typeid")) ? 1 : 0;
				}
				int state = grade((int) Pay.number(p.get("score" + i)), Math.max(1, questions));
				data.put("score" + i, p.get("score" + i));
				data.put("state" + i, String.valueOf(state));
				data.put("comment" + i, comments[state]);
			}
			data.put("advice2", "1".equals(data.get("state2")) ? "建议预约咨询师聊一聊。" : "保持良好的心态。");
			data.put("userid", p.get("userid"));
			data.put("addtime", Backend.now("yyyy-MM-dd HH:mm"));
			b.table("tjresults").add(data);
			return Apis.ok(data);
		});
		b.api("/XqUserAPI/getOtherStoneNum", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("user_id"));
			if (user == null) {
				return Apis.result("0", "没有此用户", null);
			}
			user.put("stone", String.valueOf((int) Pay.number(user.get("stone")) + (int) Pay.number(p.get("stone"))));
			return Apis.result("1", "成功", null);
		});
		b.api("/XqTansuoAPI/zybaogao", p -> {
			List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
			for (String area : p.getOrDefault("tiresult", "").replaceAll("[\\[\\] ]", "").split(",")) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> q : b.table("reportquiz")) {
					if (area.equals(q.get("area"))) {
						list.add(q);
					}
				}
				if (!list.isEmpty()) {
					groups.add(java.util.Collections.singletonMap("list", list));
				}
			}
			return groups.isEmpty() ? Apis.result("0", "请选择测试项目", null) : Apis.ok(groups);
		});
		b.api("/XqTansuoAPI/zhuanyetiresult", p -> {
			List<Map<String, Object>> answers = new Gson().fromJson(p.getOrDefault("result", "[]"),
					new TypeToken<List<Map<String, Object>>>() {
					}.getType());
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			int worst = 3;
			for (Map<String, Object> answer : answers) {
				Map<String, Object> q = b.find("reportquiz", "quizid", String.valueOf((int) Pay.number(answer.get("quizid"))));
				if (q == null) {
					continue;
				}
				int state = 4 - grade((int) Pay.number(answer.get("score")), 1);
				worst = Math.min(worst, state);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("quizid", q.get("quizid"));
				row.put("typename", q.get("type"));
				row.put("state", String.valueOf(state));
				row.put("comment", q.get("type") + "：" + STATE_NAMES[state]);
				list.add(row);
			}
			if (list.isEmpty()) {
				return Apis.result("0", "没有答题结果", null);
			}
			Map<String, Object> con = b.table("counsellors").get(worst == 1 ? 1 : 0);
			Map<String, Object> counselor = Apis.pick(con, "id", "name", "age", "photo", "zjtype");
			counselor.put("education", con.get("class"));
			counselor.put("jigou", "心晴心理咨询中心");
			counselor.put("jianyi", worst == 1 ? "建议尽快与咨询师聊一聊。" : "整体状态不错，可以定期自我觉察。");
			counselor.put("huanxincouselor", con.get("husername"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("counselor", counselor);
			data.put("list", list);
			Map<String, Object> stored = new LinkedHashMap<String, Object>(data);
			stored.put("userid", p.get("userid"));
			stored.put("addtime", Backend.now("yyyy-MM-dd HH:mm"));
			b.table("reports").add(stored);
			return Apis.ok(data);
		});
		Pay.EFFECTS.put("6", (user, info, fee) -> {
			user.put("reportpaid", "1");
			return true;
		});
	}

	/** 3, 2 or 1 as the average points per question reach 3, 2 or less. */
	static int grade(int score, int questions) {
		double average = (double) score / questions;
		return average >= 3 ? 3 : average >= 2 ? 2 : 1;
	}

	static Map<String, Object> questions(Backend b, String table, String typeid) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : b.table(table)) {
			if (q.get("typeid").equals(typeid)) {
				list.add(q);
			}
		}
		if (list.isEmpty()) {
			return Apis.result("0", "没有题目", null);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("quizid", list.get(0).get("quizid"));
		data.put("list", list);
		return Apis.ok(data);
	}

	static Map<String, Object> result(Backend b, String table, String score) {
		double value = Pay.number(score);
		for (Map<String, Object> r : b.table(table)) {
			if (value >= Pay.number(r.get("min")) && value <= Pay.number(r.get("max"))) {
				return Apis.ok(Apis.pick(r, "title", "content"));
			}
		}
		return Apis.result("0", "没有结果", null);
	}
}
