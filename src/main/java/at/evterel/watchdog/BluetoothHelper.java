/*
 * Static wrapper around the device's default Bluetooth adapter, which is fetched lazily and
 * cached. setEnabled does nothing when there is no adapter. isEnabled reports false when the
 * adapter is missing or the query throws.
 */
package at.evterel.watchdog;

import android.bluetooth.BluetoothAdapter;

public class BluetoothHelper {
    private static BluetoothAdapter adapter;

    public static void setEnabled(boolean state){
        if(getAdapter() == null){
            return;
        }
        if(state){
            getAdapter().enable();
        }
        else{
            getAdapter().disable();
        }
    }

    public static boolean isEnabled(){
        boolean result = false;
        try{
            result = getAdapter().isEnabled();
        }
        catch (Exception e){}
        return result;
    }

    private static BluetoothAdapter getAdapter(){
        if(adapter == null){
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }
}
