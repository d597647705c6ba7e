/*
 * Callback interface delivering matched key lists with agent and count, plus focus changes.
 */
package com.cydalia.listener;

import com.cydalia.datacenter.SearchKeyAgent;

import java.util.List;

public interface AutoMatchListener {
    void onAutoMatch(SearchKeyAgent agent, List<String> keys, int count, boolean bAppendMoreVisible);
    void OnFocusChange(boolean bhasFocus);
}
