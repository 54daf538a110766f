// Stand-in for MobPush (com.mob.pushsdk), not served here: the push service lives on Mob's servers,
// so tags are not sent anywhere.
package com.mob.pushsdk;

public class MobPush {
    public static void addTags(String[] tags) {
    }

    public static void deleteTags(String[] tags) {
    }
}
