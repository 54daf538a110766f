/*
 * Fastjson type token for HashMap<String, String>, so the generic arguments are kept at runtime
 * for parsing.
 */
package com.jalmetec.pinpinhuo.tools.Http

import com.alibaba.fastjson.TypeReference

class AddressMapType : TypeReference<HashMap<String, String>>()
