package com.quavetor.domain;

/**
 * 机器人联系人（咨询师），与普通联系人同样有账号、昵称和头像
 */
public class RobotUser extends User {
}
