package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * 充电站充电情况model类
 */

public class Charging implements Serializable {
}
