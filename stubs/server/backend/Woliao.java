// Part of the stand-in backend (see Backend.java): the community feed: posts, hugs, replies and the reminders
// of new replies that a post's owner gets.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Woliao {
	@SuppressWarnings("unchecked")
	static void register(final Backend b) {
		b.api("/XqWoliaoAPI/hug", p -> {
			Map<String, Object> post = b.find("posts", "id", p.get("contentid"));
			if (post == null || b.find("users", "id", p.get("userid")) == null) {
				return status("0", "0");
			}
			List<Object> hugs = (List<Object>) post.get("hugs");
			boolean first = !hugs.contains(p.get("userid"));
			if (first) {
				hugs.add(p.get("userid"));
			}
			return status(first ? "1" : "0", String.valueOf(hugs.size()));
		});
		b.api("/XqWoliaoAPI/rContent", p -> {
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty() || b.find("users", "id", p.get("userid")) == null) {
				return status("0", null);
			}
			Map<String, Object> post = new LinkedHashMap<String, Object>();
			post.put("id", b.newId());
			post.put("userid", p.get("userid"));
			post.put("content", content);
			post.put("zitiColor", p.getOrDefault("ziticolor", "black"));
			post.put("address", p.getOrDefault("distinct", ""));
			post.put("addtime", Backend.now("yyyy-MM-dd HH:mm"));
			post.put("hugs", new ArrayList<Object>());
			b.table("posts").add(post);
			return status("1", null);
		});
		b.api("/XqWoliaoAPI/remind", p -> {
			Map<String, Object> post = b.find("posts", "id", p.get("woliaoid"));
			if (post == null) {
				return Apis.result("0", "帖子不存在", null);
			}
			Map<String, Object> m = Apis.pick(post, "content");
			m.put("ziticolor", post.get("zitiColor"));
			m.put("hugnum", String.valueOf(((List<Object>) post.get("hugs")).size()));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> reply : Explore.list(post, "replies")) {
				Map<String, Object> user = b.find("users", "id", reply.get("userid"));
				Map<String, Object> row = Apis.pick(reply, "content", "addtime");
				row.put("name", user.get("name"));
				row.put("photo", user.get("photo"));
				row.put("huiyuan", user.get("huiyuan"));
				row.put("replyusertype", "1");
				list.add(0, row);
			}
			m.put("replynum", String.valueOf(list.size()));
			m.put("list", list);
			return m;
		});
		b.api("/XqWoliaoAPI/woliaoreply", p -> {
			Map<String, Object> post = b.find("posts", "id", p.get("woliaoId"));
			String content = p.getOrDefault("content", "").trim();
			if (post == null || content.isEmpty() || b.find("users", "id", p.get("userid")) == null) {
				return Apis.result("0", "回复失败", null);
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("userid", p.get("userid"));
			reply.put("content", content);
			reply.put("addtime", Backend.now("yyyy-MM-dd HH:mm"));
			Explore.list(post, "replies").add(reply);
			if (!String.valueOf(post.get("userid")).equals(p.get("userid"))) {
				post.put("remindnum", (int) Pay.number(post.getOrDefault("remindnum", 0)) + 1);
			}
			return Apis.result("1", "回复成功", null);
		});
		b.api("/XqWoliaoAPI/remindlist", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> post : b.table("posts")) {
				if (String.valueOf(post.get("userid")).equals(p.get("userid"))) {
					Map<String, Object> row = Apis.pick(post, "id", "content", "zitiColor");
					row.put("remindnum", String.valueOf((int) Pay.number(post.getOrDefault("remindnum", 0))));
					post.put("remindnum", 0);
					list.add(0, row);
				}
			}
			Map<String, Object> m = status("1", null);
			m.put("list", list);
			return m;
		});
		b.api("/XqWoliaoAPI/delwoliao", p -> {
			Map<String, Object> post = b.find("posts", "id", p.get("woliaoid"));
			if (post == null) {
				return Apis.result("0", "帖子不存在", null);
			}
			b.table("posts").remove(post);
			return Apis.result("1", "删除成功", null);
		});
	}

	static Map<String, Object> status(String status, String hugnum) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("message", "1".equals(status) ? "成功" : "失败");
		if (hugnum != null) {
			m.put("hugnum", hugnum);
		}
		return m;
	}
}
