package com.melvebex.app.base;

public class HlsBandwidth {
    public String title;
    public String url;
    public HlsBandwidth(String t,String u){
        this.title =t;
        this.url=u;
    }

}
