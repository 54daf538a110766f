package com.jalmetec.pinpinhuo.test.Base

/**
 * Base type of the rows of the test list framework.
 */
open class BaseDataModel
