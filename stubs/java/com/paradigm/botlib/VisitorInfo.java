// Stand-in for the Paradigm botlib chat SDK (com.paradigm.botlib): who is chatting.
package com.paradigm.botlib;

public class VisitorInfo {
    public String userId;
    public String nickName;
    public String phone;
}
