// Part of the stand-in backend (see Backend.java): counsellors, their free slots and bookings, favourites.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Counsel {
	/** The daily slots each counsellor offers, for the next seven days. */
	static final String[][] SLOTS = { { "09:00", "10:00" }, { "14:00", "15:00" }, { "20:00", "21:00" } };

	static void register(final Backend b) {
		Calendar day = Calendar.getInstance();
		for (int d = 0; d < 7; d++, day.add(Calendar.DATE, 1)) {
			String date = new SimpleDateFormat("yyyy-M-d").format(day.getTime());
			for (Map<String, Object> con : b.table("counsellors")) {
				for (String[] slot : SLOTS) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", b.newId());
					row.put("conid", con.get("id"));
					row.put("date", date);
					row.put("stime", slot[0]);
					row.put("etime", slot[1]);
					row.put("status", "2");
					b.table("slots").add(row);
				}
			}
		}
		for (int n = 1; n <= 4; n++) {
			final String field = String.valueOf(n);
			b.api("/XqCounselAPI/conlist" + n, p -> {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> con : b.table("counsellors")) {
					if (field.equals(con.get("field"))) {
						list.add(Apis.pick(con, "id", "husername", "photo", "name", "zjtype", "sex", "age", "class",
								"skilled"));
					}
				}
				Map<String, Object> m = Apis.ok(null);
				m.put("list", list);
				return m;
			});
		}
		b.api("/XqHuanXinAPI/getHuanXinUserIsOnline", p -> {
			Map<String, Object> con = b.find("counsellors", "husername", p.get("username"));
			return Apis.result(con != null && "1".equals(con.get("online")) ? "1" : "0", "", null);
		});
		b.api("/XqCounselAPI/coninfo", p -> {
			Map<String, Object> con = b.find("counsellors", "id", p.get("id"));
			if (con == null) {
				return Apis.result("0", "没有此咨询师", null);
			}
			Map<String, Object> m = Apis.pick(con, "name", "age", "conFee", "memFee", "photo2", "skilled", "detail");
			List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : b.table("reviews")) {
				if (con.get("id").equals(r.get("conid"))) {
					reviews.add(Apis.pick(r, "name", "rtime", "comment", "star"));
				}
			}
			m.put("list", reviews);
			return m;
		});
		b.api("/XqUserAPI/isExistsUserCollect", p -> Apis.result(collect(b, p) == null ? "0" : "1", "", null));
		b.api("/XqUserAPI/gocollect", p -> {
			Map<String, Object> row = collect(b, p);
			if (row != null) {
				b.table("collects").remove(row);
				return Apis.result("1", "已取消收藏", null);
			}
			row = new LinkedHashMap<String, Object>();
			row.put("userid", p.get("userid"));
			row.put("type", p.get("type"));
			row.put("collectid", p.get("collectid"));
			b.table("collects").add(row);
			return Apis.result("1", "收藏成功", null);
		});
		b.api("/XqCounselAPI/getConbookdate", p -> {
			Map<String, Object> con = b.find("counsellors", "id", p.get("conid"));
			if (con == null) {
				return Apis.result("0", "没有此咨询师", null);
			}
			Map<String, Object> info = Apis.pick(con, "name", "photo");
			info.put("confee", con.get("conFee"));
			info.put("memfee", con.get("memFee"));
			List<Map<String, Object>> dates = new ArrayList<Map<String, Object>>();
			List<String> seen = new ArrayList<String>();
			for (Map<String, Object> slot : b.table("slots")) {
				if (con.get("id").equals(slot.get("conid")) && !seen.contains(slot.get("date"))) {
					seen.add((String) slot.get("date"));
					dates.add(Apis.pick(slot, "date"));
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("info", info);
			data.put("list", dates);
			data.put("time", Backend.now("yyyy-MM-dd HH:mm"));
			return Apis.ok(data);
		});
		b.api("/XqCounselAPI/getConbooklist", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> slot : b.table("slots")) {
				if (String.valueOf(slot.get("conid")).equals(p.get("conid")) && slot.get("date").equals(p.get("date"))) {
					list.add(Apis.pick(slot, "id", "stime", "etime", "status"));
				}
			}
			return Apis.ok(list);
		});
	}

	static Map<String, Object> collect(Backend b, Map<String, String> p) {
		for (Map<String, Object> row : b.table("collects")) {
			if (String.valueOf(row.get("userid")).equals(p.get("userid")) && row.get("type").equals(p.get("type"))
					&& row.get("collectid").equals(p.get("collectid"))) {
				return row;
			}
		}
		return null;
	}

	/** Books a free slot for a user: the slot is taken and the booking waits in mybooklist. */
	static boolean book(Backend b, String userid, String slotId) {
		Map<String, Object> slot = b.find("slots", "id", slotId);
		if (slot == null || !"2".equals(slot.get("status"))) {
			return false;
		}
		slot.put("status", "3");
		Map<String, Object> con = b.find("counsellors", "id", slot.get("conid"));
		Map<String, Object> booking = new LinkedHashMap<String, Object>();
		booking.put("id", b.newId());
		booking.put("userid", userid);
		booking.put("conid", con.get("id"));
		booking.put("name", con.get("name"));
		booking.put("husername", con.get("husername"));
		booking.put("photo", con.get("photo"));
		String date = Apis.padded((String) slot.get("date"));
		booking.put("stime", date + " " + slot.get("stime"));
		booking.put("etime", date + " " + slot.get("etime"));
		booking.put("state", "0");
		b.table("bookings").add(booking);
		return true;
	}
}
