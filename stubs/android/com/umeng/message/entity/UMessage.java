// Stand-in for Umeng push (not served by any registry here): only the members this app calls.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public int builder_id;
    public String task_id;
    public String title;
    public String text;
    public String ticker;
    public String after_open;
    public Map<String, String> extra = new HashMap<>();
}
