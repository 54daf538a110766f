package com.jalmetec.pinpinhuo.entity;

/**
 * Has no fields or methods, so an instance carries no data.
 */
public class Score {
}
