/*
 * Abstract Callable<Void> base that carries one context's settings in public mutable fields: name,
 * key and value strings, permission, enabled and optional flags, an app package and a permission
 * set. Subclasses supply call(). The setters only assign, with no checks or copies, so the Set
 * passed to setPermissions is kept by reference and later changes to it show through.
 */
package com.calveria.android.core;

import java.util.Set;
import java.util.concurrent.Callable;

public abstract class ContextTask implements Callable<Void> {

    public String contextName;
    public String contextValue;
    public String contextKey;
    public boolean requiresPermission;
    public boolean enabled;
    public boolean optional;
    public String appPackage;
    public Set<String> permissions;

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    public void setOptional(boolean optional){
        this.optional = optional;
    }

    public void setContextValue(String ContextValue) {
        this.contextValue = ContextValue;
    }

    public void setRequiresPermission(boolean requiresPermission) {
        this.requiresPermission = requiresPermission;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stores the argument as contextKey, whatever the parameter is called.
     */
    public void setContextKey(String internalName) {
        this.contextKey = internalName;
    }
}
