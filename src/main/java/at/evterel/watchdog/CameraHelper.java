package at.evterel.watchdog;

import android.hardware.Camera;

public class CameraHelper {
    private static Camera camera;

    // 0 = unknown, 1 = available, 2 = blocked
    static int state;
    /**
     * Blocking keeps the camera opened here so others cannot open it, and releasing frees it.
     * Blocked is recorded only once the camera is held, so a failed open keeps the old state.
     */
    public static void setCameraAvailable(boolean available) {
        try {
            if (available) {
                state = 1;
                camera.release();
            } else {
                camera = Camera.open();
                state = 2;
            }
        } catch (Exception e) {
            DebugLog.log("CAMERA EXCEPTION");
            e.printStackTrace();
        }
    }

    /**
     * The camera is probed only while state is 0. After that the cached state is returned.
     */
    public static boolean isCameraAvailable() {
        if(state == 0) {
            if (camera == null) {
                state = 1;
            } else {
                try {
                    camera.lock();
                    camera.release();
                    state = 1;
                } catch (RuntimeException e) {
                    state = 2;
                }
            }
        }
        return state == 1;
    }
}
