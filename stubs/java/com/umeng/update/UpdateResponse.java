// Stand-in for Umeng's update check (not served by any registry): the answer of a check.
package com.umeng.update;

public class UpdateResponse {
}
