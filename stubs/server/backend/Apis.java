// Part of the stand-in backend (see Backend.java): the API paths the app calls and what each does.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Apis {
	static final int PAGE_SIZE = 10;

	static Map<String, Object> result(String code, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("msg", msg);
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	/** "yyyy-M-d" as "yyyy-MM-dd". */
	static String padded(String date) {
		String[] parts = date.split("-");
		return String.format("%s-%02d-%02d", parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}

	static String money(double value) {
		return String.format(java.util.Locale.US, "%.2f", value);
	}

	static Map<String, Object> ok(Object data) {
		return result("1", "成功", data);
	}

	/** A copy of a record with only the named fields, as strings. */
	static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String f : fields) {
			Object v = row.get(f);
			m.put(f, v == null ? "" : String.valueOf(v));
		}
		return m;
	}

	static List<Map<String, Object>> pickAll(List<Map<String, Object>> rows, String... fields) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			list.add(pick(row, fields));
		}
		return list;
	}

	static void register(final Backend b) {
		// the home tab
		b.api("/XqCounselAPI/rollphoto", p -> ok(pickAll(b.table("banner"), "id", "photo", "type", "linkid")));
		b.api("/XqCounselAPI/condisplay", p -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("status", "1");
			m.put("message", "成功");
			m.put("zixunshi", pickAll(b.table("counsellors"), "id", "name", "photo", "zjtype", "husername"));
			return m;
		});
		b.api("/XqCounselAPI/hotproblem", p -> ok(pickAll(b.table("hotproblems"), "id", "title", "content", "photo")));
		b.api("/XqUserAPI/getSystemTime", p -> ok(Collections.singletonMap("sdate", Backend.now("yyyy-MM-dd HH:mm"))));
		// the community feed
		b.api("/XqWoliaoAPI/woliaolist", p -> {
			List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>(b.table("posts"));
			Collections.reverse(posts);
			int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(posts.size(), page * PAGE_SIZE); i++) {
				list.add(post(b, posts.get(i), p.get("userid")));
			}
			Map<String, Object> m = result("1", "成功", null);
			m.put("pagenum", (posts.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			m.put("woliaolist", list);
			return m;
		});
		// explorer
		b.api("/XqTansuoAPI/activitylist", p -> ok(pickAll(b.table("events"), "id", "title", "address", "date",
				"enrollnum", "photo")));
		b.api("/XqTansuoAPI/fmtypelist", p -> {
			List<Map<String, Object>> types = pickAll(b.table("fmtypes"), "id", "name", "photo");
			for (Map<String, Object> type : types) {
				List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> fm : b.table("fms")) {
					if (type.get("id").equals(fm.get("fenleiid"))) {
						ids.add(pick(fm, "id"));
					}
				}
				if (!ids.isEmpty()) { // a category without tracks comes without its list
					type.put("fmidlist", ids);
				}
			}
			return ok(types);
		});
		b.api("/XqTansuoAPI/fmtxiangqing", p -> {
			Map<String, Object> fm = b.find("fms", "id", p.get("fmid"));
			if (fm == null) {
				return result("0", "没有此节目", null);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("list", pick(fm, "fmurl", "name", "p_photo", "photo", "stonenum", "title", "playnum", "conid"));
			data.put("mp3length", fm.get("mp3length"));
			data.put("replylist", Explore.list(fm, "replies"));
			return ok(data);
		});
		// the user
		b.api("/XqUserAPI/getUserinfo", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("user_id"));
			if (user == null) {
				return result("0", "没有此用户", null);
			}
			Map<String, Object> data = pick(user, "huiyuan", "name", "photo", "birthday", "phone", "sex");
			for (String field : Centre.MORE) {
				data.put(field, String.valueOf(user.getOrDefault(field, "0")));
			}
			return ok(data);
		});
		b.api("/XqUserAPI/mybooklist", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> booking : b.table("bookings")) {
				if (String.valueOf(booking.get("userid")).equals(p.get("userid")) && "0".equals(booking.get("state"))
						&& String.valueOf(booking.get("etime")).compareTo(Backend.now("yyyy-MM-dd HH:mm")) >= 0) {
					Map<String, Object> row = pick(booking, "id", "stime", "etime", "name", "husername", "conid");
					row.put("minutes", Centre.minutes(booking));
					list.add(row);
				}
			}
			list.sort(Comparator.comparing(row -> String.valueOf(row.get("stime"))));
			return list.isEmpty() ? result("0", "暂无预约", list) : ok(list);
		});
		Account.register(b);
		Counsel.register(b);
		Pay.register(b);
		Woliao.register(b);
		Explore.register(b);
		Quiz.register(b);
		Member.register(b);
		Centre.register(b);
	}

	/** A feed post as woliaolist shows it to the user userid. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> post(Backend b, Map<String, Object> post, String userid) {
		Map<String, Object> m = pick(post, "id", "content", "addtime", "address", "zitiColor");
		Map<String, Object> user = b.find("users", "id", post.get("userid"));
		m.put("name", user == null ? "" : user.get("name"));
		m.put("photo", user == null ? "" : user.get("photo"));
		m.put("huiyuan", user == null ? "0" : user.get("huiyuan"));
		m.put("usertype", "1");
		List<Object> hugs = (List<Object>) post.get("hugs");
		m.put("hugnum", String.valueOf(hugs.size()));
		m.put("hug_status", hugs.contains(userid) ? "yes" : "no");
		return m;
	}
}
