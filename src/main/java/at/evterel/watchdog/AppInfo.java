/*
 * Holds one installed app's trimmed label, icon, package name and requested permissions, set
 * through setters after construction. Ordering compares labels in upper case, so sorting ignores
 * letter case. toString returns the label, which AppListAdapter shows as row text.
 */
package at.evterel.watchdog;

import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class AppInfo implements Comparable{
    private String label;
    private Drawable icon;
    private String packageName;
    ArrayList<PermissionInfo> permissions;

    public AppInfo(String label){
        this.label = label.trim();
    }

    public int compareByLabel(AppInfo other){
        // For example, "maps" and "Maps" compare as 0, and "apple" sorts before "Banana".
        return this.label.toUpperCase().compareTo(other.label.toUpperCase());
    }

    public ArrayList<PermissionInfo> getPermissions() {
        return permissions;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPermissions(ArrayList<PermissionInfo> permissions){
        this.permissions = permissions;
    }

    public String getPackageName(){
        return packageName;
    }

    public String getLabel(){
        return label;
    }
    @Override
    public int compareTo(Object o) {
        return compareByLabel((AppInfo) o);
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String toString(){
        return label;
    }

}
