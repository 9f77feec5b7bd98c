// Part of the stand-in backend (see Backend.java): orders paid through Alipay's notify call, the balance or
// stones, and what each kind of order buys.
package backend;

import java.util.Map;

public class Pay {
	/** What a paid order of one type does. */
	interface Effect {
		boolean apply(Map<String, Object> user, String info, double fee);
	}

	static final Map<String, Effect> EFFECTS = new java.util.HashMap<String, Effect>();

	static void register(final Backend b) {
		EFFECTS.put("1", (user, info, fee) -> Counsel.book(b, (String) user.get("id"), info));
		b.api("/XqApliayAPI/submitOrder", p -> {
			Map<String, Object> order = new java.util.LinkedHashMap<String, Object>();
			order.put("orderid", "XQ" + b.newId());
			order.put("ordertype", p.get("ordertype"));
			order.put("userid", p.get("userid"));
			order.put("fee", p.get("fee"));
			order.put("info", p.get("orderinfo"));
			order.put("paid", "0");
			b.table("orders").add(order);
			Map<String, Object> data = Apis.pick(order, "orderid");
			data.put("url", "/XqApliayAPI/notifyurl");
			return Apis.ok(data);
		});
		b.api("/XqApliayAPI/notifyurl", p -> {
			Map<String, Object> order = b.find("orders", "orderid", p.get("out_trade_no"));
			if (order == null || "1".equals(order.get("paid"))) {
				return Apis.result("0", "订单不存在或已支付", null);
			}
			order.put("paid", "1");
			Map<String, Object> user = b.find("users", "id", order.get("userid"));
			boolean done = apply(user, (String) order.get("ordertype"), (String) order.get("info"),
					number(order.get("fee")));
			record(b, user, "支付宝支付", number(order.get("fee")));
			return Apis.result(done ? "1" : "0", done ? "success" : "fail", null);
		});
		b.api("/XqApliayAPI/payByyue", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("userid"));
			double fee = number(p.get("fee"));
			if (user == null || number(user.get("yue")) < fee) {
				return Apis.result("0", "余额不足", null);
			}
			if (!apply(user, p.get("type"), p.get("info"), fee)) {
				return Apis.result("0", "支付失败", null);
			}
			user.put("yue", Apis.money(number(user.get("yue")) - fee));
			record(b, user, "余额支付", fee);
			return Apis.result("1", "支付成功", null);
		});
		b.api("/XqApliayAPI/payBystone", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("userid"));
			int stones = (int) number(p.get("stonenum"));
			if (user == null || (int) number(user.get("stone")) < stones) {
				return Apis.result("0", "石头币不足", null);
			}
			if (!apply(user, "1", p.get("bookid"), 0)) {
				return Apis.result("0", "支付失败", null);
			}
			user.put("stone", String.valueOf((int) number(user.get("stone")) - stones));
			return Apis.result("1", "支付成功", null);
		});
		b.api("/XqUserAPI/yue", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("user_id"));
			return user == null ? Apis.result("0", "没有此用户", null) : Apis.ok(Apis.pick(user, "yue"));
		});
		b.api("/XqApliayAPI/getmemdeadline", p -> {
			Map<String, Object> user = b.find("users", "id", p.get("userid"));
			if (user == null) {
				return Apis.result("0", "没有此用户", null);
			}
			String deadline = (String) user.getOrDefault("memdeadline", "");
			Map<String, Object> data = new java.util.LinkedHashMap<String, Object>();
			data.put("huiyuan", member(user) ? "1" : "2");
			data.put("memdeadline", deadline);
			return Apis.ok(data);
		});
	}

	/** A member is one whose membership runs until a day not yet past. */
	public static boolean member(Map<String, Object> user) {
		String deadline = (String) user.getOrDefault("memdeadline", "");
		return deadline.compareTo(Backend.now("yyyy-MM-dd")) >= 0;
	}

	static boolean apply(Map<String, Object> user, String type, String info, double fee) {
		Effect effect = EFFECTS.get(type);
		return user != null && effect != null && effect.apply(user, info, fee);
	}

	static void record(Backend b, Map<String, Object> user, String name, double fee) {
		Map<String, Object> row = new java.util.LinkedHashMap<String, Object>();
		row.put("userid", user.get("id"));
		row.put("name", name);
		row.put("fee", Apis.money(fee));
		row.put("addtime", Backend.now("yyyy-MM-dd HH:mm"));
		b.table("payments").add(row);
	}

	public static double number(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
