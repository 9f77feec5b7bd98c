// Part of the stand-in backend (see Backend.java): registering, logging in and resetting passwords, with
// SMS codes made per phone and printed to the log.
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class Account {
	static void register(final Backend b) {
		b.api("/XqUserAPI/register", p -> {
			if (b.find("users", "mobile", p.get("mobile")) != null) {
				return Apis.result("0", "已被注册", null);
			}
			b.sendSms(p.get("mobile"));
			return Apis.result("1", "验证码已发送", null);
		});
		b.api("/XqUserAPI/checkcode", p -> {
			String mobile = p.get("mobile");
			if (mobile == null || !p.getOrDefault("code", "").equals(b.smsCode(mobile))
					|| b.find("users", "mobile", mobile) != null) {
				return Apis.result("0", "验证码错误", null);
			}
			Map<String, Object> user = newUser(b, mobile);
			user.put("pwd", p.get("pwd"));
			return Apis.result("1", "注册成功", null);
		});
		b.api("/XqUserAPI/login", p -> {
			Map<String, Object> user = b.find("users", "mobile", p.get("username"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (user == null || !String.valueOf(user.get("pwd")).equals(p.get("pwd"))) {
				m.put("status", "0");
				m.put("message", "密码或账户错误");
				return m;
			}
			Map<String, Object> result = Apis.pick(user, "huiyuan", "photo", "name", "husername");
			result.put("user_id", user.get("id"));
			m.put("status", "1");
			m.put("message", "登录成功");
			m.put("result", Collections.singletonList(result));
			return m;
		});
		b.api("/XqUserAPI/doThirdPartyAdd", p -> {
			String token = p.get("token_type") + ":" + p.get("token");
			Map<String, Object> user = b.find("users", "token", token);
			if (user == null) {
				user = newUser(b, "");
				user.put("token", token);
			}
			return Apis.ok(Apis.pick(user, "id", "huiyuan", "photo", "name", "husername"));
		});
		b.api("/XqUserAPI/resetpwd1", p -> {
			if (b.find("users", "mobile", p.get("mobile")) == null) {
				return Apis.result("0", "账号错误", null);
			}
			b.sendSms(p.get("mobile"));
			return Apis.result("1", "验证码已发送", null);
		});
		b.api("/XqUserAPI/resetpwd2", p -> {
			Map<String, Object> user = b.find("users", "mobile", p.get("mobile"));
			if (user == null || !p.getOrDefault("code", "").equals(b.smsCode(p.get("mobile")))) {
				return Apis.result("0", "验证码错误", null);
			}
			user.put("pwd", p.get("pwd"));
			return Apis.result("1", "密码已重置", null);
		});
	}

	static Map<String, Object> newUser(Backend b, String mobile) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		String id = b.newId();
		user.put("id", id);
		user.put("mobile", mobile);
		user.put("phone", mobile);
		user.put("name", mobile.isEmpty() ? "用户" + id : "用户" + mobile.substring(mobile.length() - 4));
		user.put("photo", "/Uploaders/Headphoto/default.png");
		user.put("husername", "xq" + id);
		user.put("huiyuan", "0");
		user.put("birthday", "");
		user.put("sex", "1");
		user.put("yue", "0");
		user.put("stone", "0");
		b.table("users").add(user);
		return user;
	}
}
