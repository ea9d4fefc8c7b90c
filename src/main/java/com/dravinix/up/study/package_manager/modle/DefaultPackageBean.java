/*
 * Pairs a package name with a flag saying whether that package learns automatically, as a plain
 * mutable bean. The no-argument constructor leaves packageName null and autoLearn false until the
 * setters run.
 */
package com.dravinix.up.study.package_manager.modle;

public class DefaultPackageBean {

    private String packageName;
    private boolean autoLearn;

    public DefaultPackageBean() {
    }

    public DefaultPackageBean(String packageName, boolean autoLearn) {
        this.packageName = packageName;
        this.autoLearn = autoLearn;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isAutoLearn() {
        return autoLearn;
    }

    public void setAutoLearn(boolean autoLearn) {
        this.autoLearn = autoLearn;
    }
}
