// Part of the stand-in backend (see Backend.java): the member centre: its banner, services and prices, and a
// paid membership that runs for the months bought from today or from the end of the current one.
package backend;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

class Member {
	static void register(final Backend b) {
		b.api("/XqUserAPI/memphoto", p -> Apis.ok(b.table("vipphotos")));
		b.api("/XqUserAPI/memcenter", p -> Apis.ok(b.table("vipservices")));
		b.api("/XqUserAPI/memfee", p -> Apis.ok(b.table("vipprices")));
		Pay.EFFECTS.put("2", (user, period, fee) -> {
			Map<String, Object> price = b.find("vipprices", "period", period);
			if (price == null || Pay.number(price.get("price")) > fee + 0.001) {
				return false;
			}
			Calendar until = Calendar.getInstance();
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			if (Pay.member(user)) {
				until.setTime(day.parse((String) user.get("memdeadline"), new java.text.ParsePosition(0)));
			}
			until.add(Calendar.MONTH, (int) Pay.number(period));
			user.put("memdeadline", day.format(until.getTime()));
			user.put("huiyuan", "1");
			return true;
		});
	}
}
