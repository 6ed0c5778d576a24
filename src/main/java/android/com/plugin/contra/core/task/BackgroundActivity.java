/*
 * Activity that, once created, sends its whole task to the back of the stack and logs that it was
 * created.
 */
package android.com.plugin.contra.core.task;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class BackgroundActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Contra Başlatılıyor");
        moveTaskToBack(true);
        Log.w("CorePlugin", "create background activity");
    }
}
