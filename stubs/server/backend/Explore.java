// Part of the stand-in backend (see Backend.java): events and their sign-ups, FM comments and stones given to
// hosts, articles with their comments, and the user's favourites.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Explore {
	@SuppressWarnings("unchecked")
	static void register(final Backend b) {
		b.api("/XqTansuoAPI/activityinfo", p -> {
			Map<String, Object> event = b.find("events", "id", p.get("activityid"));
			return event == null ? Apis.result("0", "暂无活动", null) : Apis.ok(Apis.pick(event, "address", "date",
					"detail", "fee", "phone", "speakperson", "title", "photo2", "enrollnum"));
		});
		b.api("/XqTansuoAPI/activityregist", p -> {
			Map<String, Object> event = b.find("events", "id", p.get("activityid"));
			if (event == null || b.find("users", "id", p.get("userid")) == null) {
				return Apis.result("0", "报名失败", null);
			}
			Map<String, Object> reg = new LinkedHashMap<String, Object>();
			reg.put("id", b.newId());
			reg.put("activityid", event.get("id"));
			reg.put("userid", p.get("userid"));
			reg.put("names", Arrays.asList(p.getOrDefault("name", "").split(",")));
			reg.put("phones", Arrays.asList(p.getOrDefault("phone", "").split(",")));
			reg.put("paid", "0");
			reg.put("state", "0");
			b.table("registrations").add(reg);
			int num = ((List<String>) reg.get("names")).size();
			event.put("enrollnum", String.valueOf((int) Pay.number(event.get("enrollnum")) + num));
			return Apis.ok(java.util.Collections.singletonMap("registid", reg.get("id")));
		});
		Pay.EFFECTS.put("3", (user, info, fee) -> {
			Map<String, Object> reg = b.find("registrations", "id", info);
			if (reg == null || !String.valueOf(reg.get("userid")).equals(user.get("id"))) {
				return false;
			}
			reg.put("paid", "1");
			return true;
		});
		b.api("/XqTansuoAPI/myactivity", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> reg : b.table("registrations")) {
				if (String.valueOf(reg.get("userid")).equals(p.get("userid"))) {
					Map<String, Object> event = b.find("events", "id", reg.get("activityid"));
					Map<String, Object> row = Apis.pick(event, "title", "date", "photo");
					row.put("id", reg.get("id"));
					row.put("orderid", reg.get("id"));
					row.put("activityid", event.get("id"));
					row.put("state", reg.get("state"));
					row.put("fee", "1".equals(reg.get("paid")) ? "已支付" : "未支付");
					list.add(row);
				}
			}
			return Apis.ok(list);
		});
		b.api("/XqTansuoAPI/myactivityinfo", p -> {
			Map<String, Object> event = b.find("events", "id", p.get("activityid"));
			if (event == null) {
				return Apis.result("0", "暂无活动", null);
			}
			Map<String, Object> data = Apis.pick(event, "address", "date", "enrollnum", "fee", "phone",
					"speakperson", "title");
			List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> reg : b.table("registrations")) {
				if (event.get("id").equals(reg.get("activityid")) && String.valueOf(reg.get("userid")).equals(
						p.get("userid"))) {
					List<String> names = (List<String>) reg.get("names"), phones = (List<String>) reg.get("phones");
					for (int i = 0; i < names.size(); i++) {
						Map<String, Object> person = new LinkedHashMap<String, Object>();
						person.put("name", names.get(i));
						person.put("phone", i < phones.size() ? phones.get(i) : "");
						person.put("num", String.valueOf(i + 1));
						people.add(person);
					}
				}
			}
			data.put("list", people);
			return Apis.ok(data);
		});
		b.api("/XqApliayAPI/sendOrderRefund", p -> {
			Map<String, Object> reg = b.find("registrations", "id", p.get("orderid"));
			if (reg == null || !String.valueOf(reg.get("userid")).equals(p.get("userid")) || !"0".equals(reg.get(
					"state"))) {
				return Apis.result("0", "申请退款失败", null);
			}
			reg.put("state", "1");
			return Apis.result("1", "申请退款成功", null);
		});
		b.api("/XqTansuoAPI/fmreply", p -> {
			Map<String, Object> fm = b.find("fms", "id", p.get("fmid"));
			Map<String, Object> user = b.find("users", "id", p.get("userid"));
			String content = p.getOrDefault("content", "").trim();
			if (fm == null || user == null || content.isEmpty()) {
				return Apis.result("0", "评论失败", null);
			}
			Map<String, Object> reply = Apis.pick(user, "name", "photo", "huiyuan");
			reply.put("content", content);
			reply.put("addtime", Backend.now("yyyy年MM月dd日"));
			reply.put("replyusertype", "1");
			list(fm, "replies").add(0, reply);
			return Apis.result("1", "评论成功", null);
		});
		b.api("/XqUserAPI/doSendUserStoneCoin", p -> {
			Map<String, Object> fm = b.find("fms", "id", p.get("fmid"));
			Map<String, Object> user = b.find("users", "id", p.get("userid"));
			int stones = (int) Pay.number(p.get("stonenum"));
			if (fm == null || user == null || stones <= 0) {
				return Apis.result("0", "赠送失败", null);
			}
			if ((int) Pay.number(user.get("stone")) < stones) {
				return Apis.result("0", "石头币不足", null);
			}
			user.put("stone", String.valueOf((int) Pay.number(user.get("stone")) - stones));
			fm.put("stonenum", String.valueOf((int) Pay.number(fm.get("stonenum")) + stones));
			return Apis.result("1", "赠送成功", null);
		});
		for (int n = 1; n <= 4; n++) {
			final String section = String.valueOf(n);
			b.api("/XqTansuoAPI/essaylist" + n, p -> {
				List<Map<String, Object>> essays = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> essay : b.table("essays")) {
					if (section.equals(essay.get("section"))) {
						essays.add(essay);
					}
				}
				int page = Math.max(1, (int) Pay.number(p.getOrDefault("page", "1")));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int i = (page - 1) * Apis.PAGE_SIZE; i < Math.min(essays.size(), page * Apis.PAGE_SIZE); i++) {
					list.add(Apis.pick(essays.get(i), "id", "title", "rtime", "content", "photo", "replynum",
							"repostnum", "resource"));
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("count", String.valueOf((essays.size() + Apis.PAGE_SIZE - 1) / Apis.PAGE_SIZE));
				data.put("list", list);
				return Apis.ok(data);
			});
		}
		b.api("/XqTansuoAPI/essayinfo", p -> {
			Map<String, Object> essay = b.find("essays", "id", p.get("id"));
			return essay == null ? Apis.result("0", "文章不存在", null) : Apis.ok(Apis.pick(essay, "id", "title",
					"rtime", "content", "photo", "replynum", "repostnum", "resource"));
		});
		b.api("/XqTansuoAPI/essayreplylist", p -> {
			Map<String, Object> essay = b.find("essays", "id", p.get("essayid"));
			return essay == null ? Apis.result("0", "文章不存在", null) : Apis.ok(list(essay, "replies"));
		});
		b.api("/XqTansuoAPI/essayreply", p -> {
			Map<String, Object> essay = b.find("essays", "id", p.get("essayid"));
			Map<String, Object> user = b.find("users", "id", p.get("userid"));
			String content = p.getOrDefault("content", "").trim();
			if (essay == null || user == null || content.length() < 10) {
				return Apis.result("0", "评论不得少于10字", null);
			}
			Map<String, Object> reply = Apis.pick(user, "name", "photo");
			reply.put("content", content);
			reply.put("addtime", Backend.now("yyyy-MM-dd HH:mm:ss"));
			list(essay, "replies").add(0, reply);
			essay.put("replynum", String.valueOf(list(essay, "replies").size()));
			return Apis.result("1", "评论成功", null);
		});
		b.api("/XqUserAPI/mycollect", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : b.table("collects")) {
				if (String.valueOf(row.get("userid")).equals(p.get("userid")) && row.get("type").equals(p.get("type"))) {
					Map<String, Object> item;
					if ("0".equals(p.get("type"))) {
						Map<String, Object> con = b.find("counsellors", "id", row.get("collectid"));
						item = Apis.pick(con, "name", "photo", "sex", "age", "zjtype", "skilled", "husername");
						item.put("rank", con.get("class"));
						// the favourites list reads sex as 0 男, 1 女; the directory's code is 1 男, 2 女
						item.put("sex", String.valueOf((int) Pay.number(con.get("sex")) - 1));
					} else {
						Map<String, Object> essay = b.find("essays", "id", row.get("collectid"));
						item = Apis.pick(essay, "title", "replynum", "repostnum");
						item.put("typeid", essay.get("section"));
						item.put("type", new String[] { "个人成长", "职场减压", "情感攻略", "心情驿站" }[(int) Pay.number(
								essay.get("section")) - 1]);
					}
					item.put("collectid", row.get("collectid"));
					list.add(item);
				}
			}
			return Apis.ok(list);
		});
	}

	/** Whether a user holds this favourite (type 0 counsellor, 1 article). */
	public static boolean collected(Backend b, String userid, String type, String collectid) {
		Map<String, String> p = new java.util.HashMap<String, String>();
		p.put("userid", userid);
		p.put("type", type);
		p.put("collectid", collectid);
		return Counsel.collect(b, p) != null;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> row, String field) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) row.get(field);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			row.put(field, list);
		}
		return list;
	}
}
