package com.dj.health.bean;

/**
 * The server's password rule: a regular expression, the message shown when a password does not
 * match it, and whether the rule is in force.
 */
public class PwdPattern {
    private boolean is_enabled;
    private String pwd_pattern;
    private String pwd_msg;

    public boolean isIs_enabled() {
        return is_enabled;
    }

    public void setIs_enabled(boolean is_enabled) {
        this.is_enabled = is_enabled;
    }

    public String getPwd_pattern() {
        return pwd_pattern;
    }

    public void setPwd_pattern(String pwd_pattern) {
        this.pwd_pattern = pwd_pattern;
    }

    public String getPwd_msg() {
        return pwd_msg;
    }

    public void setPwd_msg(String pwd_msg) {
        this.pwd_msg = pwd_msg;
    }
}
