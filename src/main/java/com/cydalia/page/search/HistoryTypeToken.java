/*
 * Gson type token that keeps the generic ArrayList<String> type for parsing the history JSON.
 */
package com.cydalia.page.search;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class HistoryTypeToken extends TypeToken<ArrayList<String>> {}
