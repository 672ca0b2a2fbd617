/*
 * Stand-in for NCalendar's InnerPainter: keeps the marks that replace a date's lunar text
 * (keyed by yyyy-MM-dd) and their colours, so that they can be drawn and read.
 */
package com.necer.painter;

import java.util.HashMap;
import java.util.Map;

public class InnerPainter {

    private Map<String, String> replaceLunarStrMap = new HashMap<>();
    private Map<String, Integer> replaceLunarColorMap = new HashMap<>();

    public void setReplaceLunarStrMap(Map<String, String> replaceLunarStrMap) {
        this.replaceLunarStrMap = replaceLunarStrMap;
    }

    public void setReplaceLunarColorMap(Map<String, Integer> replaceLunarColorMap) {
        this.replaceLunarColorMap = replaceLunarColorMap;
    }

    public Map<String, String> getReplaceLunarStrMap() {
        return replaceLunarStrMap;
    }

    public Map<String, Integer> getReplaceLunarColorMap() {
        return replaceLunarColorMap;
    }
}
