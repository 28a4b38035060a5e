/*
 * Gson type token for ArrayList<Object>, keeping the generic type for deserialization.
 */
package com.pelsaro.pay.sdk.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ListTypeToken extends TypeToken<ArrayList<Object>> {
}
