package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/** One label of a gas station (OilLabel's tag lists); the app reads none of its fields. */
public class OilTag implements Serializable {
}
