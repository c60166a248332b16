/*
 * Feeds a list of AppInfo objects to a list view, drawing each row from list_item_app_with_icon
 * with the app's label and icon.
 */
package at.evterel.watchdog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppListAdapter extends ArrayAdapter {

    private final Activity activity;
    private final List apps;

    public AppListAdapter(Activity activity, List apps) {
        super(activity, R.layout.list_item_app_with_icon, apps);
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call; the view argument passed in is not reused.
        View rowView = inflater.inflate(R.layout.list_item_app_with_icon, parent, false);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.app_txt);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.app_img);

        txtTitle.setText(apps.get(position).toString());
        // This cast requires every element of apps to be an AppInfo.
        imageView.setImageDrawable(((AppInfo)apps.get(position)).getIcon());

        return rowView;
    }

}
