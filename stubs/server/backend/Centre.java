// Part of the stand-in backend (see Backend.java): the user centre: profile, notebook, daily sign-in and stones,
// bookings waiting and finished with their ratings, stored test results, wallet, feedback and the about texts.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Centre {
	static final String[] MORE = { "birth_area", "record", "work", "growing", "family", "levave_family", "life_status",
			"recent_troubles" };
	/** The stones a sign-in brings on the n-th day in a row. */
	static final int[] DAY_STONES = { 10, 20, 30, 40, 50, 60, 70 };

	@SuppressWarnings("unchecked")
	static void register(final Backend b) {
		b.api("/XqUserAPI/updateperson", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("user_id"));
			if (user == null) {
				return Apis.result("0", "没有此用户", null);
			}
			if (p.containsKey("pwd")) {
				if (!String.valueOf(user.get("pwd")).equals(p.get("oldpwd"))) {
					return Apis.result("0", "原密码错误", null);
				}
				user.put("pwd", p.get("pwd"));
			}
			for (String field : new String[] { "name", "sex" }) {
				if (p.get(field) != null && !p.get(field).isEmpty()) {
					user.put(field, p.get(field));
				}
			}
			if (p.containsKey("photo")) {
				user.put("photo", b.keep("/Uploaders/Headphoto/" + user.get("id") + "_" + b.newId() + ".jpg",
						p.get("photo")));
			}
			return Apis.result("1", "修改成功", null);
		});
		b.api("/XqUserAPI/doUserMakeDatum", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("user_id"));
			if (user == null) {
				return Apis.result("0", "没有此用户", null);
			}
			for (String field : MORE) {
				user.put(field, p.getOrDefault(field, "0"));
			}
			return Apis.result("1", "保存成功", null);
		});
		// notebook
		b.api("/XqUserAPI/uploadImageInterface", p -> {
			if (p.get("url") == null) {
				return Apis.result("0", "没有图片", null);
			}
			String path = b.keep("Uploaders/Notebook/" + b.newId() + ".jpg", p.get("url"));
			return Apis.ok(Collections.singletonMap("node", Collections.singletonList(path)));
		});
		b.api("/XqUserAPI/mynotebook1", p -> note(b, p, "1", p.get("url") == null ? "" : b.keep("Uploaders/Notebook/"
				+ b.newId() + ".amr", p.get("url"))));
		b.api("/XqUserAPI/mynotebook2", p -> note(b, p, "2", p.getOrDefault("file_url", "")));
		b.api("/XqUserAPI/notebooklist", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> note : b.table("notes")) {
				if (String.valueOf(note.get("userid")).equals(p.get("userid"))) {
					list.add(0, note);
				}
			}
			return list.isEmpty() ? Apis.result("0", "暂无随心记", list) : Apis.ok(list);
		});
		b.api("/XqUserAPI/notebookinfo", p -> {
			Map<String, Object> note = b.find("notes", "id", p.get("id"));
			return note == null ? Apis.result("0", "没有此随心记", null) : Apis.ok(note);
		});
		b.api("/XqUserAPI/notebookdel", p -> {
			Map<String, Object> note = b.find("notes", "id", p.get("id"));
			if (note == null) {
				return Apis.result("0", "没有此随心记", null);
			}
			b.table("notes").remove(note);
			return Apis.result("1", "删除成功", null);
		});
		// sign-in and stones
		b.api("/XqUserAPI/qdjk", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("user_id"));
			if (user == null) {
				return Apis.result("0", "没有此用户", null);
			}
			boolean today = Backend.now("yyyy-MM-dd").equals(user.get("signdate"));
			int run = (int) Pay.number(user.getOrDefault("signrun", 0));
			boolean yesterday = yesterday().equals(user.get("signdate"));
			int next = today ? run : yesterday ? run + 1 : 1;
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("signtianshu", String.valueOf(today || yesterday ? run : 0));
			data.put("sumtianshu", String.valueOf((int) Pay.number(user.getOrDefault("signtotal", 0))));
			data.put("sumstone", String.valueOf((int) Pay.number(user.get("stone"))));
			data.put("todaystone", String.valueOf(DAY_STONES[Math.min(next, DAY_STONES.length) - 1]));
			data.put("isExistsSign", today ? "yes" : "no");
			return Apis.ok(data);
		});
		b.api("/XqUserAPI/qiandao", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("user_id"));
			if (user == null || Backend.now("yyyy-MM-dd").equals(user.get("signdate"))) {
				return Apis.result("0", "今天已经签到", null);
			}
			int run = yesterday().equals(user.get("signdate")) ? (int) Pay.number(user.getOrDefault("signrun", 0)) + 1 : 1;
			user.put("signdate", Backend.now("yyyy-MM-dd"));
			user.put("signrun", run);
			user.put("signtotal", (int) Pay.number(user.getOrDefault("signtotal", 0)) + 1);
			user.put("stone", String.valueOf((int) Pay.number(user.get("stone")) + DAY_STONES[Math.min(run,
					DAY_STONES.length) - 1]));
			return Apis.result("1", "签到成功", null);
		});
		Pay.EFFECTS.put("4", (user, info, fee) -> {
			user.put("stone", String.valueOf((int) Pay.number(user.get("stone")) + (int) Math.round(fee * 100)));
			return true;
		});
		// bookings
		b.api("/XqUserAPI/myoverbooklist", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> booking : b.table("bookings")) {
				if (String.valueOf(booking.get("userid")).equals(p.get("userid")) && "0".equals(booking.get("state"))
						&& String.valueOf(booking.get("etime")).compareTo(Backend.now("yyyy-MM-dd HH:mm")) < 0) {
					Map<String, Object> row = Apis.pick(booking, "id", "name", "stime", "etime", "husername");
					row.put("minutes", minutes(booking));
					row.put("comment_status", booking.getOrDefault("comment_status", "0"));
					list.add(row);
				}
			}
			return list.isEmpty() ? Apis.result("0", "暂无预约", list) : Apis.ok(list);
		});
		b.api("/XqUserAPI/doMyOverOrderBook", p -> {
			Map<String, Object> booking = b.find("bookings", "id", p.get("order_id"));
			String limit = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 12 * 3600000L);
			if (booking == null || !String.valueOf(booking.get("userid")).equals(p.get("user_id"))
					|| String.valueOf(booking.get("stime")).compareTo(limit) <= 0) {
				return Apis.result("0", "距离咨询开始12小时内不能取消", null);
			}
			booking.put("state", "2");
			for (Map<String, Object> slot : b.table("slots")) {
				if (slot.get("conid").equals(booking.get("conid")) && booking.get("stime").equals(
						Apis.padded((String) slot.get("date")) + " " + slot.get("stime"))) {
					slot.put("status", "2");
				}
			}
			return Apis.result("1", "取消成功", null);
		});
		b.api("/XqUserAPI/getHelpInfo", p -> Apis.ok(b.table("texts").get(0)));
		b.api("/XqUserAPI/conreply1", p -> {
			Map<String, Object> booking = b.find("bookings", "id", p.get("orderid"));
			if (booking == null) {
				return Apis.result("0", "没有此预约", null);
			}
			Map<String, Object> con = b.find("counsellors", "id", booking.get("conid"));
			return Apis.ok(Apis.pick(con, "id", "name", "photo", "conFee", "memFee"));
		});
		b.api("/XqUserAPI/conreply2", p -> {
			Map<String, Object> booking = b.find("bookings", "id", p.get("conid"));
			Map<String, Object> user = b.find("users", "id", p.get("userid"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (booking == null || user == null || "1".equals(booking.get("comment_status"))) {
				m.put("code", "0");
				m.put("message", "评价失败");
				return m;
			}
			booking.put("comment_status", "1");
			Map<String, Object> review = new LinkedHashMap<String, Object>();
			review.put("conid", booking.get("conid"));
			review.put("name", user.get("name"));
			review.put("rtime", Backend.now("yyyy-MM-dd"));
			review.put("comment", p.getOrDefault("content", ""));
			review.put("star", p.getOrDefault("star", "5"));
			b.table("reviews").add(review);
			m.put("code", "1");
			m.put("message", "评价成功");
			return m;
		});
		// my tests
		b.api("/XqUserAPI/mytjresult", p -> {
			Map<String, Object> last = last(b, "tjresults", p.get("userid"));
			if (last == null) {
				return Apis.result("0", "暂无体检结果", null);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= 3; i++) {
				data.put("score" + i, last.get("score" + i));
			}
			return Apis.ok(data);
		});
		b.api("/XqUserAPI/ceshiguanli", p -> {
			Map<String, Object> last = last(b, "reports", p.get("user_id"));
			if (last == null) {
				return Apis.result("0", "暂无报告", "");
			}
			// my tests reads a row's state as 1 良好, 2 危险, 3 正常; the report gives 1 危险, 2 正常, 3 良好
			Map<String, Object> data = new LinkedHashMap<String, Object>(last);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : (List<Map<String, Object>>) last.get("list")) {
				Map<String, Object> mine = new LinkedHashMap<String, Object>(row);
				mine.put("state", String.valueOf((int) Pay.number(row.get("state")) % 3 + 1));
				rows.add(mine);
			}
			data.put("list", rows);
			return Apis.ok(data);
		});
		// wallet
		Pay.EFFECTS.put("5", (user, info, fee) -> {
			user.put("yue", Apis.money(Pay.number(user.get("yue")) + fee));
			return true;
		});
		b.api("/XqApliayAPI/getmycash", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("userid"));
			double fee = Pay.number(p.get("fee"));
			if (user == null || fee <= 0 || p.getOrDefault("alipayemail", "").isEmpty()) {
				return Apis.result("0", "提现失败", null);
			}
			if (Pay.number(user.get("yue")) < fee) {
				return Apis.result("0", "余额不足", null);
			}
			user.put("yue", Apis.money(Pay.number(user.get("yue")) - fee));
			Pay.record(b, user, "提现到" + p.get("alipayemail"), fee);
			return Apis.result("1", "提现申请已提交", null);
		});
		b.api("/XqApliayAPI/getUserPayListById", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : b.table("payments")) {
				if (String.valueOf(row.get("userid")).equals(p.get("userid"))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("res_info", row.get("name"));
					item.put("order_fee", row.get("fee"));
					item.put("order_date", row.get("addtime"));
					list.add(0, item);
				}
			}
			return list.isEmpty() ? Apis.result("0", "none", null) : Apis.ok(list);
		});
		b.api("/XqUserAPI/feedback", p -> {
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty() || !p.getOrDefault("phone", "").matches("\\d{11}")) {
				return Apis.result("0", "请填写意见和手机号", null);
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userid", p.get("id"));
			row.put("content", content);
			row.put("phone", p.get("phone"));
			row.put("addtime", Backend.now("yyyy-MM-dd HH:mm"));
			b.table("feedback").add(row);
			return Apis.result("1", "感谢您的反馈", null);
		});
		b.api("/XqUserAPI/aboutxq", p -> Apis.ok(b.table("texts").get(1)));
	}

	static Map<String, Object> note(Backend b, Map<String, String> p, String type, String url) {
		if (b.find("users", "id", p.get("userid")) == null || p.getOrDefault("label", "").trim().isEmpty()) {
			return Apis.result("0", "请填写标题", null);
		}
		Map<String, Object> note = new LinkedHashMap<String, Object>();
		note.put("id", b.newId());
		note.put("userid", p.get("userid"));
		note.put("type", type);
		note.put("label", p.get("label"));
		note.put("p_describe", p.getOrDefault("p_describe", ""));
		note.put("address", p.getOrDefault("address", ""));
		note.put("url", url);
		note.put("addtime", Backend.now("yyyy-MM-dd HH:mm:ss"));
		b.table("notes").add(note);
		return Apis.result("1", "保存成功", null);
	}

	static Map<String, Object> last(Backend b, String table, String userid) {
		Map<String, Object> last = null;
		for (Map<String, Object> row : b.table(table)) {
			if (String.valueOf(row.get("userid")).equals(userid)) {
				last = row;
			}
		}
		return last;
	}

	static int minutes(Map<String, Object> booking) {
		String s = (String) booking.get("stime"), e = (String) booking.get("etime");
		return (Integer.parseInt(e.substring(11, 13)) * 60 + Integer.parseInt(e.substring(14, 16)))
				- (Integer.parseInt(s.substring(11, 13)) * 60 + Integer.parseInt(s.substring(14, 16)));
	}

	static String yesterday() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}
}
