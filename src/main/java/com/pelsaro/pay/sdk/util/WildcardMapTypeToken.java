/*
 * Gives Gson the wildcard-valued HashMap type that GsonUtils.obj2Map3 uses.
 */
package com.pelsaro.pay.sdk.util;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class WildcardMapTypeToken extends TypeToken<HashMap<String, ?>> {
}
