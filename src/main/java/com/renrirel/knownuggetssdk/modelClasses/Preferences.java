/*
 * Holds two reverse-proxy settings, a URL and a force flag, in Object fields whose setters accept
 * any value and normalize it: a non-String URL becomes an empty string and a non-Boolean flag
 * becomes false.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

public class Preferences implements Serializable {
    private Object reverseProxyURL;
    private Object forceReverseProxy;

    public Preferences() {
    }

    /**
     * Returns null only while no setter has run, because the setter stores nothing but a Boolean.
     */
    public Boolean getForceReverseProxy() {
        return (Boolean) forceReverseProxy;
    }

    public String getReverseProxyURL() {
        return (String) reverseProxyURL;
    }

    public void setForceReverseProxy(Object forceReverseProxy) {
        if(forceReverseProxy instanceof Boolean)
            this.forceReverseProxy = forceReverseProxy;
        else
            this.forceReverseProxy = false;
    }

    public void setReverseProxyURL(Object reverseProxyURL) {
        if(reverseProxyURL instanceof String)
            this.reverseProxyURL = reverseProxyURL;
        else
            this.reverseProxyURL = "";
    }
}
